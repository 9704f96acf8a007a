/*
 * Robolectric tests of the two script interfaces, RHNativeJS and ReachDooolyJS, fetched from the
 * top screen's WebView and called as a page would call them. ask runs each call on its own thread
 * while idling the main looper, and page adds time for screens to open. The tests then read the
 * javascript: URL the app loaded back, the top activity, the intent sent outside, and any dialogs
 * and toasts. The cases cover the top bar and jumps, user data and the login handover, dialogs and
 * calls, pictures and contacts, payments and location.
 */
package com.evlarex.doooly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.evlarex.doooly.consts.RHURLConstants;
import com.evlarex.doooly.pullresh.webview.NativePlugin;
import com.evlarex.doooly.pullresh.webview.ReachDooolyPlugin;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.main.MyFragment;
import com.evlarex.doooly.ui.mywrite.AccountSecurityFragmentActivity;
import com.evlarex.doooly.ui.mywrite.AppealAgainstFragActivity;
import com.evlarex.doooly.ui.mywrite.LoginFragmentActvity;
import com.evlarex.doooly.ui.mywrite.SelectCityFragmentActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.UserManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unionpay.UPPayAssistEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The JS bridges as the pages use them: each call runs on a background thread (the WebView's
 * bridge thread), then the app's main looper runs what the call handed to it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /** A page of the app's own H5 hosts (StringUtlis.isRHHtmlUrl), where the wait panel is allowed. */
    private static final String OWN_PAGE = "https://reach-life.com/dist_v3.0.0/#/cardBuy";

    /**
     * The driver is assigned anew before every test, so no screens carry over between tests.
     */
    private AppDriver app;

    @Before
    public void install() {
        // a new process: the last test's login screen (cleared only by its finish) is gone
        LoginFragmentActvity.isShowLogin = false;
        app = new AppDriver();
    }

    /** A page's call: on the bridge's thread, then the main looper runs what it posted. */
    private <T> T ask(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        // The call runs off the main thread, as a page's script call does.
        new Thread(task, "JavaBridge").start();
        long end = System.currentTimeMillis() + 10000;
        // Idling the main looper while the call runs lets a call that posts to the main thread and
        // waits for the result finish; the loop gives up after ten seconds.
        while (!task.isDone() && System.currentTimeMillis() < end) {
            // the main thread runs on while the page waits, as on a phone
            shadowOf(Looper.getMainLooper()).idle();
        }
        // get throws a TimeoutException if the call has not ended by then, and rethrows a failure
        // wrapped in an ExecutionException.
        T answer = task.get(10, TimeUnit.SECONDS);
        // A last idle runs what the call posted just before it returned.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private void ask(Runnable call) throws Exception {
        ask(() -> {
            call.run();
            return null;
        });
    }

    /** A page's call, then the app runs on (screens started or finished follow). */
    private void page(Runnable call) throws Exception {
        ask(call);
        // 600 ms lets activities started or finished by the call settle before the checks.
        app.idle(600);
    }

    private WebView webView() {
        // The view is read from the top activity each time, so after a jump it belongs to
        // whichever screen is now showing.
        return app.top().findViewById(R.id.view_webview);
    }

    private NativePlugin nativeJs() {
        return (NativePlugin) shadowOf(webView()).getJavascriptInterface("RHNativeJS");
    }

    private String lastUrl() {
        // The shadow records every loadUrl, including the javascript: URLs by which the app
        // answers a page's callback.
        return shadowOf(webView()).getLastLoadedUrl();
    }

    private void open(String url) throws Exception {
        app.top().startActivity(new Intent(app.top(), WebViewActivity.class).putExtra("URL", url));
        app.idle(600);
    }

    @Test
    public void pagesSetTheTopBarGoBackAndJumpToNativeScreens() throws Exception {
        app.loginAs("13800000001", "123456", "上海");
        app.tap("查看更多");
        assertEquals(WebViewActivity.class, app.top().getClass());
        // The card-center link loads the normal URL passed through returnLinkUrl.
        assertEquals(RHURLConstants.returnLinkUrl(RHURLConstants.getNomorlUrl("#/cardBuy")), lastUrl());

        // The JSON sets the title text and a left and a right button, each naming the script
        // function it should run.
        page(() -> nativeJs().initPageTitle("{\"visable\":\"true\",\"title\":{\"name\":\"TextView\",\"text\":\"卡券中心\"},"
                + "\"leftButton\":{\"visable\":\"true\",\"name\":\"return\",\"func\":\"pageBack()\"},"
                + "\"rightButton\":{\"visable\":\"true\",\"name\":\"share\",\"func\":\"doShare()\"}}"));
        assertTrue(app.screen().contains("[tvTopTextTitle] 卡券中心"));
        app.tap("comm_top_rightbtn");
        // The right button answers by loading its function as a javascript: URL.
        assertEquals("javascript:doShare()", lastUrl());
        app.idle(600);
        app.back();
        // With a left function set, back runs that function instead of closing the page.
        assertEquals("javascript:pageBack()", lastUrl());

        // Native jumps are chosen by the jumpUrl name; OrderAgainst also passes its name on as the
        // jumpType extra.
        page(() -> nativeJs().gotoNativeJump("{\"jumpType\":\"Native\",\"jumpUrl\":\"AccountSecurity\"}"));
        assertEquals(AccountSecurityFragmentActivity.class, app.top().getClass());
        app.back();
        page(() -> nativeJs().gotoNativeJump("{\"jumpType\":\"Native\",\"jumpUrl\":\"OrderAgainst\"}"));
        assertEquals(AppealAgainstFragActivity.class, app.top().getClass());
        assertEquals("OrderAgainst", app.top().getIntent().getStringExtra("jumpType"));
        app.back();
        // The map jump with an empty company and id ends in a dialog rather than the map.
        page(() -> nativeJs().gotoNativeJump("{\"jumpType\":\"InsideJump\",\"jumpUrl\":\"MapView\",\"company\":\"\",\"id\":\"\"}"));
        assertTrue(app.screen().contains("暂无附近商家"));
        app.tap("确定");

        // With an empty argument, openJDHome sends the fixed site checked below outside the app.
        page(() -> nativeJs().openJDHome(""));
        assertEquals(Uri.parse("http://m.jd.com"), app.outside().getData());
        app.back();
        // An inside jump to a web address loads it in the same WebView.
        page(() -> nativeJs().gotoNativeJump("{\"jumpType\":\"InsideJump\",\"jumpUrl\":\"https://m.example/a\"}"));
        assertEquals("https://m.example/a", lastUrl());
        page(() -> nativeJs().backWebPage("1"));
        assertEquals(WebViewActivity.class, app.top().getClass());
        // After backWebPage the card page is on top again; its intent holds the plain normal URL,
        // not the returnLinkUrl form loaded earlier.
        assertEquals(RHURLConstants.getNomorlUrl("#/cardBuy"), app.top().getIntent().getStringExtra("URL"));

        page(() -> nativeJs().jumpPersonPage());
        assertEquals(MainActivity.class, app.top().getClass());
        assertTrue(((MainActivity) app.top()).getCurrentFragment() instanceof MyFragment);
        // without a left function, back walks the page's history, then closes the page
        open("https://m.example/b");
        shadowOf(webView()).pushEntryToHistory("https://m.example/b");
        shadowOf(webView()).pushEntryToHistory("https://m.example/b2");
        app.back();
        assertEquals("https://m.example/b", webView().getUrl());
        app.idle(600);
        app.back();
        assertEquals(MainActivity.class, app.top().getClass());
        open("https://m.example/c");
        // The city jump leaves no web page between the city screen and Home.
        page(() -> nativeJs().gotoNativeJump("{\"jumpType\":\"Native\",\"jumpUrl\":\"ChangeLbs\"}"));
        assertEquals(SelectCityFragmentActivity.class, app.top().getClass());
        app.back();
        assertEquals(MainActivity.class, app.top().getClass());
        open("https://m.example/d");
        page(() -> nativeJs().goBackLogin());
        assertTrue(app.waitFor(() -> app.top() instanceof LoginFragmentActvity));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void pagesReadTheUserAndTheLoginPagesStoreIt() throws Exception {
        app.loginAs("13800000001", "123456", "上海");
        open("https://m.example/user");
        // A page outside the app's own hosts gets an empty token, while OWN_PAGE below gets a
        // 32-digit hex one.
        assertEquals("", ask(() -> nativeJs().getToken()));
        // With "1" as the second argument, callPhone sends no intent outside, and the cancel
        // button closes what it showed.
        page(() -> nativeJs().callPhone("400-820-8820", "1"));
        assertNull(app.outside());
        app.tap("取消");
        open(OWN_PAGE);
        assertTrue(ask(() -> nativeJs().getToken()).matches("[0-9a-f]{32}"));
        assertEquals("G1001", ask(() -> nativeJs().getGroupID()));
        assertEquals("1.0.0", ask(() -> nativeJs().getVersionName()));
        page(() -> nativeJs().getUserId("onUser"));
        assertEquals("javascript:onUser(\"U1001\")", lastUrl());
        // The device ID is read with the phone-state permission granted and comes back shaped like
        // a UUID: 36 hex digits and dashes.
        app.grant(Manifest.permission.READ_PHONE_STATE);
        page(() -> nativeJs().getPhoneDeviceId("onDevice"));
        assertTrue(lastUrl(), lastUrl().matches("javascript:onDevice\\(\"[0-9a-f-]{36}\"\\)"));
        // forceLoginOut shows its message as a toast, ends the session and opens the login screen.
        page(() -> nativeJs().forceLoginOut("账号已停用"));
        assertTrue(app.waitFor(() -> app.top() instanceof LoginFragmentActvity));
        assertTrue(app.takeToasts().contains("账号已停用"));
        assertFalse(UserManager.getInstance().isLogin());

        // the password reset page: after the reset its script logs in and hands the user over
        LoginTest.toResetPage(app);
        // The password is sent in the form the endpoint takes, as the page's script would send it.
        JsonObject login = pageLogin("13800000001", "e14fcd72fc01736928c70c08a0328de5");
        String user = login.get("adUserConn").toString();
        String token = login.get("token").getAsString();
        page(() -> nativeJs().setUserInfo(user, token, "https://m.example/welcome"));
        assertEquals("https://m.example/welcome", lastUrl());
        assertEquals(token, UserManager.getInstance().getToken());
        page(() -> nativeJs().nativeUserInfomation(user, token, token));
        // nativeUserInfomation may stop at the city list first; in that case the test picks the
        // city itself.
        assertTrue(app.waitFor(() -> app.find("上海") != null || app.top() instanceof MainActivity));
        if (!(app.top() instanceof MainActivity)) {
            app.tap("上海");
        }
        assertTrue(app.waitFor(() -> app.top() instanceof MainActivity));
        assertEquals("U1001", UserManager.getInstance().getUserId());
    }

    /** What the page's script does against the backend before it hands the user to the app. */
    private static JsonObject pageLogin(String phone, String enPassword) throws Exception {
        // The login POSTs JSON to the backend's mobile login path and returns the data object of
        // the answer.
        HttpURLConnection http = (HttpURLConnection) new URL(AppDriver.server().url()
                + "/pro_app/jersey/login/mobile-by-password").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"username\":\"" + phone + "\",\"enPassword\":\"" + enPassword + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    @Test
    public void pagesOpenTheWaitPanelFramesCallsShareAndVersionDialogs() throws Exception {
        app.loginAs("13800000001", "123456", "上海");
        open(OWN_PAGE);
        // The wait panel shows on OWN_PAGE with the message from the JSON; hiding it leaves no
        // dialog.
        page(() -> nativeJs().showWaitPanel("{\"msg\":\"提交中\"}"));
        assertTrue(app.screen().contains("提交中"));
        page(() -> nativeJs().hideWaitPanel());
        assertTrue(app.dialogs().isEmpty());

        // The message is HTML; the screen text shows it with the tags removed, and both buttons
        // are requested.
        page(() -> nativeJs().showFrameDialog("{\"title\":\"温馨提示\",\"message\":\"确认<b>兑换</b>？\","
                + "\"showLeftButton\":\"true\",\"showRightButton\":\"true\",\"leftButtonText\":\"再想想\","
                + "\"rightButtonText\":\"兑换\",\"leftButtonfun\":\"noFun()\",\"rightButtonfun\":\"okFun()\"}"));
        assertTrue(app.screen().contains("确认兑换？"));
        assertTrue(app.find("再想想") != null && app.find("dialog_btn_lin") != null);
        // The right button runs its function through a javascript: URL and closes the dialog.
        app.tap("兑换");
        assertEquals("javascript:okFun()", lastUrl());
        assertTrue(app.dialogs().isEmpty());

        // With one argument, callPhone asks first; confirming sends a direct call intent for the
        // number.
        page(() -> nativeJs().callPhone("400-820-8820"));
        app.tap("呼叫");
        assertEquals(Intent.ACTION_CALL, app.outside().getAction());
        assertEquals(Uri.parse("tel:400-820-8820"), app.outside().getData());
        app.back();

        // Choosing the first share target without its app installed gives a toast and closes the
        // share sheet.
        page(() -> nativeJs().share("{\"data\":{\"shareConfig\":{\"title\":\"一起来领券\",\"link\":\"https://m.example/s\"}}}"));
        app.tap("微信好友");
        assertTrue(app.takeToasts().contains("抱歉，您尚未安装微信"));
        assertTrue(app.dialogs().isEmpty());

        app.grant(Manifest.permission.READ_PHONE_STATE);
        page(() -> nativeJs().checkAppVersion());
        assertTrue(app.waitFor(() -> app.screen().contains("已是最新版本")));
    }

    @Test
    public void photographsAndContactsReachThePageCallback() throws Exception {
        app.loginAs("13800000001", "123456", "上海");
        open("https://m.example/avatar");
        app.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        File picture = smallJpeg();
        // The web screen is kept aside because the picker and camera results are answered to it
        // and its content resolver is primed.
        Activity web = app.top();

        // Picking from the album sends ACTION_PICK; the answer, the file's URI, is read back and
        // handed to the callback as a quoted string of encoded image data.
        page(() -> nativeJs().photographNative("onPhoto"));
        app.tap("我的相册");
        assertEquals(Intent.ACTION_PICK, app.outside().getAction());
        app.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(app.waitFor(() -> lastUrl().startsWith("javascript:onPhoto(' /9j/")));

        // The capture intent names an output URI where the image comes back, so the test makes
        // that URI read the picture and answers with no data.
        page(() -> nativeJs().photographNative("onShot"));
        app.tap("拍照");
        Intent capture = app.outside();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(web.getContentResolver()).registerInputStream(output, new FileInputStream(picture));
        app.answer(Activity.RESULT_OK, null);
        assertTrue(app.waitFor(() -> lastUrl().startsWith("javascript:onShot(' /9j/")));

        page(() -> nativeJs().openTelePhoneList("onTel"));
        // The contact picker asks for phone entries; the cursor for the chosen row gives a name
        // and a number.
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, app.outside().getType());
        Uri chosen = Uri.parse("content://com.android.contacts/data/phones/7");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER));
        row.setResults(new Object[][] {{"李雷", "138-0000 0009"}});
        shadowOf(web.getContentResolver()).setCursor(chosen, row);
        app.answer(Activity.RESULT_OK, new Intent().setData(chosen));
        // The callback gets the name and the number with spaces and dashes removed: 138-0000 0009
        // becomes 13800000009.
        assertTrue(app.waitFor(() -> "javascript:onTel(' 李雷','13800000009')".equals(lastUrl())));
    }

    private static File smallJpeg() throws Exception {
        // A 40 by 30 solid bitmap is compressed as JPEG at quality 90 into the app's cache.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void paymentsHandThePageWhatTheBillingAnswers() throws Exception {
        app.loginAs("13800000001", "123456", "上海");
        open("https://m.example/cashier");
        // This is the page URL before the payment, so a later equal lastUrl means no callback was
        // loaded.
        String before = lastUrl();
        page(() -> nativeJs().wechatPay("{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}", "onWx"));
        // Without the payment app installed, the call gives a toast and never answers the page.
        assertTrue(app.takeToasts().contains("抱歉，您尚未安装微信"));
        assertEquals(before, lastUrl());

        // a cancelled Alipay order (the stand-in's answer, mapped to -2) is left to the page
        page(() -> nativeJs().aliPay("app_id=1&biz_content=x", "onAli"));
        // Half a second more shows that neither a callback nor a toast came.
        app.idle(500);
        assertEquals(before, lastUrl());
        assertTrue(app.takeToasts().isEmpty());
        // answerNextPayForTest sets what the next payment returns; 9000 answers the callback with
        // 0.
        PayTask.answerNextPayForTest("9000");
        page(() -> nativeJs().aliPay("app_id=1&biz_content=x", "onAli"));
        assertTrue(app.waitFor(() -> "javascript:onAli(0)".equals(lastUrl())));
        PayTask.answerNextPayForTest("6002");
        page(() -> nativeJs().aliPay("app_id=1&biz_content=x", "onAli"));
        assertTrue(app.waitFor(() -> app.takeToasts().contains("网络请求失败，请稍后重试")));

        // An empty tn answers -5, and a tn with no answer set answers -1.
        page(() -> nativeJs().unionPay("{\"appPayUrl\":{\"tn\":\"\"}}", "onUnion"));
        assertEquals("javascript:onUnion(-5)", lastUrl());
        page(() -> nativeJs().unionPay("{\"appPayUrl\":{\"tn\":\"TN1\"}}", "onUnion"));
        assertEquals("javascript:onUnion(-1)", lastUrl());
        // success answers 0; after a cancel the last URL is still the earlier onUnion(0), so the
        // onUnion3 callback was not loaded.
        UPPayAssistEx.answerNextPayForTest("success");
        page(() -> nativeJs().unionPay("{\"appPayUrl\":{\"tn\":\"TN2\"}}", "onUnion"));
        assertEquals("javascript:onUnion(0)", lastUrl());
        UPPayAssistEx.answerNextPayForTest("cancel");
        page(() -> nativeJs().unionPay("{\"appPayUrl\":{\"tn\":\"TN3\"}}", "onUnion3"));
        assertEquals("javascript:onUnion(0)", lastUrl());
    }

    @Test
    public void pagesGetTheLocationOnceAllowed() throws Exception {
        app.loginAs("13800000001", "123456", "上海");
        open("https://m.example/near");
        ReachDooolyPlugin reach = (ReachDooolyPlugin) shadowOf(webView()).getJavascriptInterface("ReachDooolyJS");
        // Both refusals come back through the callback as code 403: first for a missing channel,
        // then for a missing permission.
        page(() -> reach.achieveLocation("", "onLoc"));
        assertEquals("javascript:onLoc('{\"code\":\"403\",\"msg\":\"请求定位失败，缺少channel\"}')", lastUrl());
        page(() -> reach.achieveLocation("home", "onLoc"));
        assertEquals("javascript:onLoc('{\"code\":\"403\",\"msg\":\"缺少定位权限\"}')", lastUrl());
        // With OPENPERMMISON, homeLocationVector returns errorcode 0 at once and shows a dialog
        // about the permission, which is cancelled here.
        assertTrue(ask(() -> nativeJs().homeLocationVector("home", "OPENPERMMISON")).contains("\"errorcode\":\"0\""));
        assertTrue(app.screen().contains("未开启定位权限"));
        app.tap("取消");

        app.grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.top().getSystemService(Activity.LOCATION_SERVICE);
        // With permission granted but both providers off, the answer reports the GPS as off.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        page(() -> reach.achieveLocation("home", "onLoc"));
        assertTrue(lastUrl().contains("GPS关闭"));
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // One provider on and a fixed location give code 1000 with the coordinates as strings.
        System.setProperty("doooly.location", "31.2304,121.4737,上海市");
        try {
            page(() -> reach.achieveLocation("home", "onLoc"));
            assertTrue(lastUrl(), lastUrl().startsWith("javascript:onLoc('{\"code\":\"1000\",\"data\":{")
                    && lastUrl().contains("\"latitude\":\"31.2304\",\"longitude\":\"121.4737\""));
            // getAMapLocation returns its result directly; its data field is JSON text, not an
            // object.
            JsonObject now = JsonParser.parseString(ask(() -> reach.getAMapLocation("home"))).getAsJsonObject();
            assertEquals("1000", now.get("code").getAsString());
            assertTrue(now.get("data").getAsString().contains("\"latitude\":\"31.2304\""));
            // Without OPENPERMMISON, homeLocationVector returns the coordinates with errorcode 1.
            assertEquals("{\"latitude\":\"31.2304\",\"longitude\":\"121.4737\",\"errorcode\":\"1\"}",
                    ask(() -> nativeJs().homeLocationVector("home", "f")));
        } finally {
            System.clearProperty("doooly.location");
        }
    }
}
