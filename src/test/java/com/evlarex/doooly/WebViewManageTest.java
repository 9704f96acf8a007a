/*
 * Checks how the web activity handles the links a page follows, a page that fails to load, and
 * downloads. Each test logs in and opens WebViewActivity on a URL through AppDriver. It then calls
 * the WebView's client, chrome client and download listener directly through Robolectric shadows,
 * so no page is ever loaded. Results are read from the screen, toasts and dialogs, and from the
 * application's queue of started activities. That queue is shared and drained one start at a time,
 * so every assertNull(started()) depends on each earlier start having been taken off first.
 */
package com.evlarex.doooly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlarex.doooly.ui.mywrite.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the web container routes the links a page follows, and how it shows a page that failed. */
@RunWith(RobolectricTestRunner.class)
public class WebViewManageTest {

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Logs in first, then starts WebViewActivity from the top activity with the URL under the
     * extra "URL" and idles. The WebView is looked up in whatever activity is on top after that,
     * so it is null if the web activity did not come to the top.
     */
    private WebView open(AppDriver app, String url) throws Exception {
        app.toLogin();
        app.top().startActivity(new Intent(app.top(), WebViewActivity.class).putExtra("URL", url));
        app.idle(500);
        return app.top().findViewById(R.id.view_webview);
    }

    /** The next start of another app, taken off the host's list. */
    private Intent started() {
        // Each call removes the oldest recorded start, so null means nothing was started since the
        // previous call.
        return shadowOf(application).getNextStartedActivity();
    }

    /**
     * Calls the two-argument shouldOverrideUrlLoading directly. True means the activity claimed
     * the link; false lets the WebView load it in the page.
     */
    private boolean follows(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void linksLoadInPageOrGoToTheAppThatOwnsThem() throws Exception {
        AppDriver app = new AppDriver();
        WebView webView = open(app, "https://m.example/shop");

        // http and https load in the page. ftp is claimed but starts nothing, which is why the
        // queue is still empty at the next check.
        assertFalse(follows(webView, "https://m.example/next"));
        assertFalse(follows(webView, "http://m.example/next"));
        assertTrue(follows(webView, "ftp://m.example/file"));
        assertNull(started());

        // tel starts an intent with the link as its data. The upwrp scheme starts an ACTION_VIEW.
        assertTrue(follows(webView, "tel:4008208820"));
        assertEquals(Uri.parse("tel:4008208820"), started().getData());
        assertTrue(follows(webView, "upwrp://pay?tn=1"));
        assertEquals(Intent.ACTION_VIEW, started().getAction());

        // Without com.tencent.mm installed, the weixin link is claimed, starts nothing, and shows
        // a toast once the app settles. After the package is installed, the same link starts with
        // its URI.
        assertTrue(follows(webView, "weixin://wap/pay?prepayid=1"));
        assertNull(started());
        app.settle(0);
        assertTrue(app.takeToasts().contains("没有安装微信"));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(application.getPackageManager()).installPackage(weChat);
        assertTrue(follows(webView, "weixin://wap/pay?prepayid=1"));
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=1"), started().getData());

        // Nothing resolves the alipays link until an ACTION_VIEW for that scheme and path is
        // registered. After that, the start carries the full URI, query included.
        assertTrue(follows(webView, "alipays://platformapi/startApp?appId=20000067"));
        assertNull(started());
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "AlipayLauncher";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        assertTrue(follows(webView, "alipays://platformapi/startApp?appId=20000067"));
        assertEquals(Uri.parse("alipays://platformapi/startApp?appId=20000067"), started().getData());

        assertTrue(follows(webView, "https://a.app.qq.com/o/simple.jsp?pkgname=x"));
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        // The app-store link leaves the web activity open, unlike the partner link below.
        assertFalse(app.top().isFinishing());
        // the store page of a partner's app replaces a page that has nothing to go back to
        assertTrue(follows(webView, "https://page.hemamax.com/hd/wow/hema?x=1"));
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        assertTrue(app.top().isFinishing());
        app.settle(0);
    }

    @Test
    public void aFailedPageShowsItsErrorAndAForeignPageItsTitle() throws Exception {
        AppDriver app = new AppDriver();
        WebView webView = open(app, "https://m.example/detail");
        View error = app.top().findViewById(R.id.error_rela_layout);

        // A title reported by the page becomes the top-bar title, and a "关闭" control appears.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "商户详情");
        app.settle(0);
        assertTrue(app.screen().contains("[tvTopTextTitle] 商户详情"));
        assertTrue(app.find("关闭") != null);

        // A timeout error shows the "网络连接超时" text, retitles the bar "温馨提示" and shows the error
        // layout.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_TIMEOUT,
                "timeout", "https://m.example/detail");
        app.settle(0);
        assertTrue(app.screen().contains("网络连接超时"));
        assertTrue(app.screen().contains("[tvTopTextTitle] 温馨提示"));
        assertEquals(View.VISIBLE, error.getVisibility());
        // onPageFinished keeps the error layout visible while the error is still shown. Only after
        // "确定" closes the dialog does the same callback hide it.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://m.example/detail");
        assertEquals(View.VISIBLE, error.getVisibility());
        app.tap("确定");
        assertTrue(app.dialogs().isEmpty());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://m.example/detail");
        assertEquals(View.GONE, error.getVisibility());

        // A download start opens the download URL as the started intent's data. The empty type and
        // header arguments and the length of 1 do not stop it.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://m.example/a.apk", "", "", "", 1);
        assertEquals(Uri.parse("https://m.example/a.apk"), started().getData());
        app.settle(0);
    }
}
