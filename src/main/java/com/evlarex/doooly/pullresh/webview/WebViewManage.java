/*
 * Configures a WebView and ties its callbacks to the surrounding UI: a progress bar, a
 * pull-to-refresh frame, a top bar, a network-error panel and a NativePlugin. The constructor
 * applies every setting at once and installs the webViewClient, webChromeClient and
 * downloadListener fields, which Java initializes before the constructor body runs. The view
 * client sends several non-web URL schemes and a few listed hosts to outside apps and lets only
 * http and https load in place. On a load error it shows the error panel and one reused alert
 * dialog, whose confirm button reports to the optional WebViewManageListener.
 */
package com.evlarex.doooly.pullresh.webview;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evlarex.doooly.base.activity.RHFragmentActivty;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.bean.CommNewAlertBean;
import com.evlarex.doooly.pullresh.top.WebTopBarManage;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.view.CommNewAlertDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class WebViewManage {

    public static final String TAG = "YTWebViewManage";
    private Context context;
    private WebView webView;
    private ProgressBar progressBar;
    private WebTopBarManage topBarManage;
    private LinearLayout netErrorLin;
    /**
     * Used without null checks in onReceivedTitle, onPageFinished and onReceivedError, so it must
     * be non-null once pages load.
     */
    private NativePlugin plugin = null;
    private PtrFrameLayout ptrFrameLayout;
    private WebViewManageListener webViewManageListener = null;
    /**
     * Set to true by setSupportJsAlert(true); no code in this class sets it back to false.
     */
    private boolean supportJsAlert = false;

    /**
     * Built lazily on the first load error and reused after that; onPageFinished reads whether it
     * is showing to decide the error panel's visibility.
     */
    private CommNewAlertDialog comm_dialog;//错误提示对话框



    /**
     * initWebSettings runs here, so webView, netErrorLin and context must be non-null;
     * progress_bar, ptrFrameLayout and topBarManage may be null because their uses are checked.
     */
    public WebViewManage(Context context, PtrFrameLayout ptrFrameLayout, ProgressBar progress_bar, WebTopBarManage topBarManage, WebView webView, LinearLayout netErrorLin, NativePlugin plugin){
        this.context = context;
        this.webView = webView;
        this.progressBar = progress_bar;
        this.topBarManage = topBarManage;
        this.netErrorLin = netErrorLin;
        this.plugin = plugin;
        this.ptrFrameLayout = ptrFrameLayout;
        initWebSettings();
    }

    /**
     * May stay unset; the dialog's confirm button checks for null before calling it.
     */
    public void setListener(WebViewManageListener listener){
        this.webViewManageListener = listener;
    }

    public interface WebViewManageListener{
        /**
         * Receives the error code and description captured when the dialog was first built.
         */
        void onClickErrorConfirm(int errorCode, String msg);

    }

    private void initWebSettings(){
        webView.setVisibility(View.VISIBLE);
        netErrorLin.setVisibility(View.GONE);
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(100);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);

        settings.setNeedInitialFocus(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        //允许访问文件系统
        settings.setAllowFileAccess(true);
        //是否可以访问Content Provider的资源
        settings.setAllowContentAccess(true);
        //是否允许file URL中的Javascript访问其他URL的内容
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSavePassword(false);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.requestFocusFromTouch();
        webView.setFocusable(true);
        webView.setLongClickable(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an https page load some plain http subresources instead of
            // blocking all of them.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        settings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 gives an 8,388,608-byte app cache, kept in the app-private directory
        // returned by getDir("cache").
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = context.getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAllowFileAccess(true);

        settings.setAppCacheEnabled(true);//是否使用缓存
        settings.setDomStorageEnabled(true);//DOM Storage
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //支持多窗口
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // From API 19 on, images load automatically with text autosizing; below that, images are
        // not loaded automatically and the NORMAL layout is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLoadsImagesAutomatically(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        settings.setAllowFileAccess(true);

        webView.requestFocusFromTouch();

        // Drops three bridge names that some system WebViews register by themselves; failures are
        // swallowed so setup always continues.
        removeUnSafeJavascriptInterface();


        String ua = settings.getUserAgentString();
        // Appending " dooolyApp" to the default user agent lets served pages tell that they run
        // inside this app.
        settings.setUserAgentString(ua+" dooolyApp");
        settings.setDatabaseEnabled(true);
        String dir = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // Page geolocation requests are stored under the app-private "database" directory and
        // routed to onGeolocationPermissionsShowPrompt below.
        settings.setGeolocationEnabled(true);
        //设置定位的数据库路径
        settings.setGeolocationDatabasePath(dir);

        // These fields are already non-null here, because field initializers run before the
        // constructor body calls initWebSettings.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setDownloadListener(downloadListener);

        // Tapping the error panel reloads the current page; onPageFinished hides the panel again
        // unless the error dialog is still showing.
        netErrorLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载页面
                webView.reload();
            }
        });
    }

    /**
     * Call once per bridge object, e.g. ReachDooolyPlugin under its NAME; a newly added object is
     * visible to scripts from the next page load.
     */
    public void addJavascriptInterface(Object object, String name){
        webView.addJavascriptInterface(object, name);
    }

 /* 删除有风险的js组件 */
private void removeUnSafeJavascriptInterface()
{
    try
    {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
    catch (Exception e)
    {

    }
}

    //支持js 的弹框事件
    public void setSupportJsAlert(boolean isSupport) {
        try {
            // false detaches the chrome client entirely, so progress, titles, geolocation prompts
            // and alerts all fall back to WebView defaults, not just alerts.
            if (!isSupport) {
                webView.setWebChromeClient(null);
            } else {
                // true also re-attaches the shared client, undoing an earlier false.
                supportJsAlert = true;
                webView.setWebChromeClient(webChromeClient);
            }
        } catch (Exception e) {

        }

    }

    /** 系统浏览器下载监听事件 */
    private DownloadListener downloadListener = new DownloadListener()
    {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength)
        {
            // The download is handed to whatever app handles ACTION_VIEW for that URL; nothing is
            // saved by this class.
            if (!StringUtlis.isEmpty(url))
            {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        }
    };

    /*验证支付宝是否安装*/
    private static boolean checkAliPayInstalled(Context context) {

        // resolveActivity yields null when no installed activity handles the scheme, giving false.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /** 检测app 是否安装 */
    private boolean isInstallApp(Context context, String packagename)
    {
        boolean bInstalled = false;
        // Flag 0 asks for no extra package details; the scan stops at the first exact packageName
        // match.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null)
        {
            for (int i = 0; i < packages.size(); i++)
            {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals(packagename))
                {
                    bInstalled = true;
                    break;
                }
            }
        }
        return bInstalled;
    }

    private WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the pull-to-refresh header is completed and the bar hidden; at any other
            // value, e.g. 45, the bar is made visible and set to 45.
            if (newProgress == 100) {
                if(ptrFrameLayout != null){
                    ptrFrameLayout.refreshComplete();
                }

                if (progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }
            }else{
                if (progressBar != null){
                    if (progressBar.getVisibility()!= View.VISIBLE){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }

            }
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Only pages for which isRHHtmlUrl is false are handled here: pull-to-refresh is
            // turned off, the title goes into the top bar, and WebViewActivity gets a close-style
            // left button.
            if(!StringUtlis.isRHHtmlUrl(view.getUrl())){
                if (title == null) {
                    title = "";
                }

                plugin.visablePtrFrame("false");
                if(topBarManage != null){
                    topBarManage.initTopBarTitle("TextView", title);
                    // Rewrites the left function with its current value, turning an empty value
                    // into "".
                    String left_js_function = "";
                    if(!StringUtlis.isEmpty(topBarManage.getLeftJsFunc())){
                        left_js_function = topBarManage.getLeftJsFunc();
                    }

                    topBarManage.setLeftJsFunc(left_js_function);
                    if(context instanceof WebViewActivity){
                        topBarManage.setLeftButton(true, "close", "", ((WebViewActivity)context).leftPopoBack);
                    }
                }

            }

        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
        {
            new AlertDialog.Builder(context)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The third argument false means the choice is not retained, so the
                            // page is asked again on its next request.
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setCancelable(false)
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // When enabled, each alert is confirmed at once with no dialog, and returning true
            // tells WebView it was handled.
            if (supportJsAlert) {
                result.confirm();
                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }

    };

    private WebViewClient webViewClient = new WebViewClient(){

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // Every SSL error cancels the load, so pages with certificate errors do not load.
            handler.cancel();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For http and https URLs the base class's result is what gets returned below.
            boolean flag = super.shouldOverrideUrlLoading(view, url);
            // A null url becomes "", which matches no prefix and ends at return true, so nothing
            // loads.
            if(StringUtlis.isEmpty(url)){
                url="";
            }
            // These two schemes go to an outside app; any exception from startActivity is
            // swallowed, so a missing handler only drops the link.
            if (url.startsWith("upwrp://") || url.startsWith("wdkhema://")) {
                //交给外部应用处理
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                }
                catch (Exception e)
                {

                }
                return true;
            }else if (url.startsWith("weixin://")){
                /*  检测app 是否存在触发第三方app */
                boolean isweixin = isInstallApp(context,"com.tencent.mm");
                if (isweixin) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "没有安装微信", Toast.LENGTH_SHORT).show();
                }

                return true;
            }else if(url.startsWith("tel:")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                return true;

            }else if(url.startsWith("https://page.hemamax.com/hd/wow/hema")
                    || url.startsWith("https://android.myapp.com")
                    || url.startsWith("http://app.qq.com")
                    || url.startsWith("https://a.app.qq.com")){
                // The listed hosts open in an outside app; for the first host, a WebViewActivity
                // with no back history is also finished.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                context.startActivity(intent);
                if(url.startsWith("https://page.hemamax.com/hd/wow/hema")){
                    if(!webView.canGoBack()){
                        if(context instanceof WebViewActivity){
                            if(!((WebViewActivity) context).isFinishing()){
                                ((WebViewActivity) context).finish();
                            }
                        }
                    }
                }
                return  true;
            }else if(url.startsWith("alipays://platformapi/startApp?")){
                boolean result =  checkAliPayInstalled(context);
                // When the app is missing nothing opens, yet true is still returned, so the
                // WebView stays on its page.
                if(result) {
                    //已安装支付宝
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    context.startActivity(intent);
                }
                return true;
            }
            if (url.startsWith("https://")||url.startsWith("http://")){
                return flag;
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logs.d(TAG, "onPageStarted url----" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The wait panel is hidden on every finished load, whether or not it succeeded.
            plugin.hideWaitPanel();
            if(context instanceof RHFragmentActivty){
                RHFragmentActivty activty = (RHFragmentActivty) context;
            }

            // onPageFinished also follows a failed load, so the panel stays visible while the
            // error dialog is up and is hidden otherwise.
            if (comm_dialog != null){
                if( comm_dialog.isShowing()){
                    netErrorLin.setVisibility(View.VISIBLE);
                } else{
                    netErrorLin.setVisibility(View.GONE);
                }
            }else{
                netErrorLin.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, final String description, String failingUrl) {
            try {
                plugin.hideWaitPanel();
                // The error panel is shown and errPageBack is called before the dialog is
                // prepared, so both happen even if building the dialog throws.
                netErrorLin.setVisibility(View.VISIBLE);
                plugin.errPageBack();
                // A final copy lets the anonymous click listener capture the error code.
                final int  errorId =  errorCode;
                //网络异常，请检查网络
                String message = "网络异常，请检查网络";
                // Host-lookup, authentication and proxy-authentication errors keep the default
                // network message; e.g. ERROR_TIMEOUT gives the timeout text, and any code not
                // listed gives the unknown-error text.
                switch (errorCode) {
                    case ERROR_HOST_LOOKUP:
                    case ERROR_AUTHENTICATION:
                    case ERROR_PROXY_AUTHENTICATION:
                        break;
                    case ERROR_CONNECT:
                        message = "连接服务器失败";
                        break;
                    case ERROR_TIMEOUT:
                        message = "网络连接超时";
                        break;
                    case ERROR_BAD_URL:
                        message = "URL 格式错误";
                        break;
                    default:
                        message = "未知错误";
                        break;
                }

                // The dialog and its message are built only once, on the first error.
                if (comm_dialog == null){
                    comm_dialog = new CommNewAlertDialog(context);
                    CommNewAlertBean bean = new CommNewAlertBean();
                    bean.setManMsgShow(true);
                    bean.setMainMsg("" + message);
                    bean.setSubMsgShow(false);
                    bean.setLeftShow(false);
                    bean.setRightShow(true);
                    bean.setRightName("确定");
                    bean.setRightOnclickLinster(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (webViewManageListener != null){
                                webViewManageListener.onClickErrorConfirm(errorId,description);
                            }
                            comm_dialog.dismiss();
                        }
                    });

                    comm_dialog.setData(bean);
                }

                // It is shown only when not already showing, so repeated errors do not stack
                // dialogs.
                if((comm_dialog != null) && (!comm_dialog.isShowing()) ){
                    comm_dialog.show();
                }
            } catch (Exception e) {
                // Any exception above still hides the wait panel and calls errPageBack.
                plugin.hideWaitPanel();
                plugin.errPageBack();
            }
        }

    };

}
