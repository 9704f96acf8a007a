/*
 * Hosts an H5 page in a WebView and lets the page reach native features: top-bar setup, back
 * navigation, WeChat share and pay, Alipay, UnionPay, camera or album images, and picking a
 * contact. initView builds the views, registers NativePlugin and ReachDooolyPlugin as the
 * JavaScript objects "RHNativeJS" and "ReachDooolyJS", and registers a receiver for WeChat pay
 * broadcasts; initData then reads the URL from the intent and loads it, so it relies on webView
 * and topBarManage from initView. A page starts a feature by passing the name of one of its
 * JavaScript functions, which is kept in a field and later run by loading a "javascript:name(...)"
 * URL. Results come back through onActivityResult, onRequestPermissionsResult, MyPayReceiver or
 * mHandler; image decoding runs on worker threads and posts back with runOnUiThread.
 */
package com.evlarex.doooly.ui.mywrite;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;
import com.evlarex.doooly.R;
import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.RHFragmentActivty;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.base.listener.FragmentListener;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.bean.ALIPayResult;
import com.evlarex.doooly.bean.WeachPayBeanVo;
import com.evlarex.doooly.consts.RHURLConstants;
import com.evlarex.doooly.permission.PermissionFail;
import com.evlarex.doooly.permission.PermissionSuccess;
import com.evlarex.doooly.permission.PermissionUtil;
import com.evlarex.doooly.pullresh.top.TopBarSetListener;
import com.evlarex.doooly.pullresh.top.WebTopBarManage;
import com.evlarex.doooly.pullresh.webview.NativePlugin;
import com.evlarex.doooly.pullresh.webview.ReachDooolyPlugin;
import com.evlarex.doooly.pullresh.webview.WebViewManage;
import com.evlarex.doooly.utils.CropImageUtils;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.bitmap.BitmapDecodeUtil;
import com.evlarex.doooly.utils.bitmap.BitmapUtil;
import com.evlarex.doooly.utils.bitmap.CqcCameraUtil;
import com.evlarex.doooly.utils.view.ScreenUtil;
import com.evlarex.doooly.view.CommSelectAlertDailog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 承载网页的activity
 *
 */
public class WebViewActivity extends RHFragmentActivty implements TopBarSetListener,
        WebViewManage.WebViewManageListener, IWXAPIEventHandler {

    private String TAG = "WebViewActivity";
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    private View topBar;
    private PtrFrameLayout mPtrFrame;
    ProgressBar progressBar;
    private WebView webView;
    private LinearLayout netErrorLin;
    private WebViewManage webViewManage;

    public static final String NAME_URL = "URL";
    /**
     * Static, so one value is shared by every instance of this activity; initView sets it to true.
     */
    public static boolean isShow;

    /**
     * Link after RHURLConstants.returnLinkUrl; the pull-to-refresh handler reuses it when the
     * WebView has no current URL.
     */
    private String url = "";
    /**
     * File name under the external storage root that the requestCode 1536 branch of
     * onActivityResult decodes.
     */
    private String IMAGE_FILE_NAME;


    CommSelectAlertDailog photoDialog;

    private NativePlugin nativePlugin;
    private ReachDooolyPlugin reachDooolyPlugin;
    protected FragmentListener fragmentListener;
    private WebViewActivity activity;

    private MyPayReceiver myPayReceiver;
    //镖局列表以及详情传递过来的 tab_bar设置
    private WebTopBarManage topBarManage;

    /**
     * JavaScript function that receives the Base64 image; set by openAlbum or openCamera and read
     * on the UI thread once encoding finishes.
     */
    private String callback;
    //拍照 拿相册 或者相机拍照 传输给H5
    private String bitmapBase64;
    /**
     * JavaScript function that receives the picked contact's name and number in the requestCode 45
     * branch.
     */
    private String telePhoneBack;
    /**
     * WeChat pay callback, used by both MyPayReceiver (no arguments) and the resultCode 101 branch
     * (with the error code).
     */
    private String payCallBack;
    /**
     * UnionPay callback, read by the requestCode 10 branch of onActivityResult.
     */
    private String unionPayBack;

    @Override
    protected void initView() {
        activity = this;
        isShow = true;
        // Registers the location receiver through the application singleton, with this activity as
        // the context.
        RHApplication.getInstance().registerLocationReceiver(activity);
        // Runs first so that api and payReq exist before any page can ask for a share or a
        // payment.
        initWXAPI();
        topBar = findViewById(R.id.layout_top_bar);
        // topBarManage is only created when the layout has layout_top_bar; the setLeftButton call
        // below dereferences it, so it relies on that view being present.
        if (topBar != null) {
            ScreenUtil.setLayoutHeight(topBar, 88);
            //设置标题
            topBarManage = new WebTopBarManage(activity, topBar);
        }
        if (activity instanceof FragmentListener)
            fragmentListener = (FragmentListener) activity;
        // Default left button: type "return" with the label "返回" and no JS function, so
        // leftPopoBack uses plain history rules until a page sets one.
        setLeftButton(true, "return", "返回", "");

        netErrorLin = findViewById(R.id.error_rela_layout);
        mPtrFrame = findViewById(R.id.view_frame);
        webView = findViewById(R.id.view_webview);
        progressBar = findViewById(R.id.view_progressbar);

        //设置刷新控件，此处的刷新控件在导航或者页面路径错误的时候有用
        setRefushFragme();

        // NativePlugin is built before WebViewManage because it is passed into it, and both share
        // the same WebView and refresh frame.
        nativePlugin = new NativePlugin(activity, webView, mPtrFrame);
        nativePlugin.setTopBarSetListener(this);

        webViewManage = new WebViewManage(activity, mPtrFrame, progressBar, topBarManage, webView, netErrorLin, nativePlugin);
        reachDooolyPlugin = new ReachDooolyPlugin(activity, webView);

        webViewManage.setListener(this);
        // The second argument is the global name pages use to reach each plugin object.
        webViewManage.addJavascriptInterface(nativePlugin, "RHNativeJS");
        webViewManage.addJavascriptInterface(reachDooolyPlugin, "ReachDooolyJS");

        //头像相关
        IMAGE_FILE_NAME = "reach_doooly_camera.jpg";

        // Listens only for the "WEACHATPAY" action. finish and onDestroy both unregister it, and
        // the null check there keeps the second call from unregistering again.
        myPayReceiver = new MyPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("WEACHATPAY");
        registerReceiver(myPayReceiver, filter);
    }

    @Override
    protected void initData() {
        // With no extras nothing is loaded, and the default "return" button from initView stays.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String url = bundle.getString(NAME_URL);
            this.url = RHURLConstants.returnLinkUrl(url);
            // The app's own H5 pages (isRHHtmlUrl) and an empty link get a "return" button; any
            // other link gets "close".
            if (StringUtlis.isEmpty(this.url) || StringUtlis.isRHHtmlUrl(this.url)) {
                setLeftButton(true, "return", "返回", "");
            } else {
                setLeftButton(true, "close", "", "");
            }
            Logs.d(TAG, "url:" + this.url);
            webView.loadUrl(this.url);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.webview_layout;
    }


    @Override
    public void initPageTitle(String title_style, String json) {
        // Passes the page's JSON title configuration straight to the top-bar manager.
        topBarManage.initTopBarTitle(title_style, json);
    }

    @Override
    public void initPageTitle(String title_style, String v, String tabTitle, final String left_func, String rightTitle, final String right_func, int default_title_index) {
        if (StringUtlis.isEmpty(title_style)) {
            topBarManage.initTopBarTitle("TextView", v);
        } else if (title_style.equals("TabBar")) {
            if (StringUtlis.isEmpty(tabTitle) || StringUtlis.isEmpty(left_func)
                    || StringUtlis.isEmpty(rightTitle) || StringUtlis.isEmpty(right_func)) {
                topBarManage.initTopBarTitle("TextView", "");
                return;
            }
            // The functions are stored in topBarManage, and the click handlers read them back at
            // click time, so a later set call changes what a tab runs.
            topBarManage.setTabBarLeftFunc(left_func);
            View.OnClickListener left_onclick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //临时判断双击问题
                    if (isFastDoubleClick())
                        return;
                    // The captured left_func only decides whether to run at all; the function
                    // actually called is the one read from topBarManage.
                    if (!StringUtlis.isEmpty(left_func)) {
                        // Marks tab 0 as selected before running its script; the right tab below
                        // uses index 1.
                        topBarManage.setTopTabBarClick(0);
                        String leftFunc = topBarManage.getTabBarLeftFunc();
                        Logs.d(TAG, "make TabBar left_onclick ,left_func is " + leftFunc);
                        webView.loadUrl("javascript:" + leftFunc);
                    }
                }
            };
            topBarManage.setTabBarRightFunc(right_func);
            View.OnClickListener right_onclick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //临时判断双击问题
                    if (isFastDoubleClick())
                        return;

                    if (!StringUtlis.isEmpty(right_func)) {
                        topBarManage.setTopTabBarClick(1);
                        String rightFunc = topBarManage.getTabBarRightFunc();
                        Logs.d(TAG, "make TabBar right_onclick ,right_func is " + rightFunc);
                        webView.loadUrl("javascript:" + rightFunc);
                    }
                }
            };

            topBarManage.initTopBarTitle(title_style, tabTitle, left_onclick, rightTitle,
                    right_onclick, default_title_index);
        } else if (title_style.equals("TextView") || title_style.equals("ImageView")) {
            topBarManage.initTopBarTitle(title_style, v);
        }
    }

    /**
     * Selects a tab by index without running its JS function; does nothing when there is no top
     * bar.
     */
    public void navItemSelectIndex(int index) {
        if (topBarManage != null) {
            topBarManage.setTopTabBarClick(index);
        }
    }

    @Override
    public void setLeftButton(boolean click, String leftType, String name, String jsFunc) {
        // An empty type becomes "return". Every left button click goes to leftPopoBack, which
        // reads the stored jsFunc when it runs.
        leftType = StringUtlis.isEmpty(leftType) ? "return" : leftType;
        topBarManage.setLeftJsFunc(jsFunc);
        topBarManage.setLeftTyleName(leftType);
        topBarManage.setLeftButton(true, leftType, name, leftPopoBack);
    }

    @Override
    public void setRightButton(boolean click, String rightType, String name, String jsFunc) {
        Logs.d(TAG, "setRightButton():" + click + ",name:" + rightType + ",txt:" + name + ",jsFunc:" + jsFunc);
        // The function is stored before the listener is built; the listener reads it from
        // topBarManage at click time and loads it as a "javascript:" URL.
        topBarManage.setRightJsFunc(jsFunc);
        topBarManage.setRightButton(click, rightType, name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //临时判断双击问题
                if (isFastDoubleClick())
                    return;
                String rightFunc = topBarManage.getRightJsFunc();
                webView.loadUrl("javascript:" + rightFunc);
            }
        });
    }

    public View.OnClickListener leftPopoBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            leftPopoBack();
        }
    };

    /**
     * Tells whether a URL belongs to the shopping site, using either of two full-string patterns.
     * The second matches a maker link with "/openOneNnumber/" followed later by another http or
     * https address. Empty or null input gives false.
     */
    private boolean isNeigou(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String regex = "(https|http)://(www.)?(openapi.)?(test.)?(shop.example).*";
        String reachRegex = "^((https|http)://(www.)?(maker.example/|admin.maker.example/)).*(/openOneNnumber/).*(https|http).*";
        return Pattern.matches(regex, url) || Pattern.matches(reachRegex, url);
    }

    /**
     * Handles the top-bar back button and the hardware back key. A page-set left function wins
     * when one is stored; otherwise it uses WebView history, or finishes the activity on the app's
     * own pages or when there is no history.
     */
    private void leftPopoBack() {
        if (webView == null) return;
        //临时判断双击问题
        if (isFastDoubleClick())
            return;
        String url = webView.getUrl();
        String leftFunc = topBarManage.getLeftJsFunc();
        //webView 是否可以返回
        if (webView.canGoBack() && !StringUtlis.isEmpty(url) && !StringUtlis.isRHHtmlUrl(url) && StringUtlis.isEmpty(leftFunc)) {
            WebBackForwardList list = webView.copyBackForwardList();
            if (list != null) {
                String lastUrl = "";
                // With one entry or fewer, lastUrl stays empty, isNeigou returns false, and a
                // single goBack is used.
                if (list.getSize() > 1) {
                    lastUrl = list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl();
                }
                boolean isNeigouUrl = isNeigou(lastUrl);
                // Skips the whole run of shopping pages in one jump. Example: history [A, S1, S2,
                // S3] at index 3 with S2 a shop page; i=2 gives -2, i=1 gives -3, and the loop
                // stops before index 0, so goBackOrForward(-3) lands on A.
                if (isNeigouUrl) {//网购特殊处理
                    int goSteps = -1;
                    // The count starts at -1 for the entry just behind the current one and drops
                    // by one for each further shopping page, stopping at the first page that is
                    // not one.
                    for (int i = list.getCurrentIndex() - 1; i > 0; i--) {
                        String backPageUrl = list.getItemAtIndex(i).getUrl();
                        boolean isLastUrlNeigouUrl = isNeigou(backPageUrl);
                        if (!isLastUrlNeigouUrl)
                            break;
                        goSteps--;
                    }
                    if (Math.abs(goSteps) >= list.getSize()) {
                        finish();
                        return;
                    } else {
                        webView.goBackOrForward(goSteps);
                    }
                } else {
                    webView.goBack();
                }
            }
        } else if (!StringUtlis.isEmpty(url) && !StringUtlis.isRHHtmlUrl(url) && !StringUtlis.isEmpty(leftFunc)) {
            webView.loadUrl("javascript:" + leftFunc);
        } else if (!StringUtlis.isEmpty(url) && StringUtlis.isRHHtmlUrl(url) && !StringUtlis.isEmpty(leftFunc)) {
            webView.loadUrl("javascript:" + leftFunc);
        } else if (!StringUtlis.isEmpty(url) && StringUtlis.isRHHtmlUrl(url) && StringUtlis.isEmpty(leftFunc)) {
            finish();
        } else {
            // Reached when the URL is empty, or when a non-app page with no function has no
            // history; goes back if possible, otherwise finishes.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed so the hardware back key follows the same rules as the top-bar back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leftPopoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered only if finish has not already done it. The WebView is
        // stopped, cleared of history, form data and cache, emptied of child views, then
        // destroyed.
        super.onDestroy();
        if (myPayReceiver != null) {
            unregisterReceiver(myPayReceiver);
            myPayReceiver = null;
        }
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void setTopDialog(boolean topDialog) {
        if (topBarManage != null)
            topBarManage.setTopDialog(topDialog);
    }

    @Override
    public void finish() {
        // Removes this activity from AppManager's stack before the normal finish.
        AppManager.getAppManager().removeActivity(this);
        super.finish();
        // Unregistering here stops pay broadcasts as soon as the activity finishes; setting the
        // field to null keeps onDestroy from unregistering again.
        if (myPayReceiver != null) {
            unregisterReceiver(myPayReceiver);
            myPayReceiver = null;
        }
    }

    @Override
    public void onClickErrorConfirm(int _id, String json) {
    }

    /**
     * Turns the "WEACHATPAY" broadcast into a call to the page's pay callback.
     */
    public class MyPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logs.d(TAG, "------------->myPayReceiver() payCallBack:" + payCallBack + ",action:" + intent.getAction() + ",errCode:" + intent.getStringExtra("errCode"));
            // Does nothing unless wechatPay has stored a callback and the action is "WEACHATPAY".
            if (StringUtlis.isEmpty(payCallBack))
                return;
            if (intent == null || StringUtlis.isEmpty(intent.getAction()) || !intent.getAction().equals("WEACHATPAY")) {
                return;
            }
            // -5 remains when errCode is missing or not numeric. Only 0 and -1 call payCallBack(),
            // with no arguments; for example "-2" does nothing.
            int errCode = -5;
            try {
                errCode = Integer.parseInt(intent.getStringExtra("errCode"));
            } catch (Exception e) {
            }
            if (errCode == 0 || errCode == -1) {
                webView.loadUrl("javascript:" + payCallBack + "()");
            }
        }
    }

    /**
     * Created in initWXAPI and shared by shareWatch and wechatPay.
     */
    private IWXAPI api;
    /**
     * One request object is reused: each wechatPay call overwrites its fields before sending.
     */
    private PayReq payReq;

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ToastTools.showShort(this, "分享成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastTools.showShort(this, "分享已取消，分享失败");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastTools.showShort(this, "分享失败");
                break;
            default:
                ToastTools.showShort(this, "分享失败");
                break;
        }

    }

    private void initWXAPI() {
        payReq = new PayReq();
        String APP_ID = "";
        String pkg = getPackageName();
        // The debug app id is used only when "debug" appears after the first character of the
        // package name, e.g. "com.app.debug"; indexOf returns 0 for a name that starts with
        // "debug", which does not count.
        if (!StringUtlis.isEmpty(pkg) && pkg.indexOf("debug") > 0) {
            APP_ID = "YOUR_WECHAT_DEBUG_APP_ID";
        } else {
            APP_ID = "YOUR_WECHAT_APP_ID";
        }
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // Passes the launching intent to the SDK with this activity as handler, then registers the
        // chosen app id with WeChat.
        api.handleIntent(getIntent(), this);
        // 将该app注册到微信
        api.registerApp(APP_ID);
    }

    /**
     * @param type 分享类型 0：分享到微信好友  1：分享到微信朋友圈
     * @param title：标题
     * @param url：资源链接
     * @param icon：图标链接
     * @param desc：描述
     */
    public void shareWatch(int type, String title, String url, String icon, String desc) {
        // type goes directly into req.scene, so only negative values are rejected here.
        if (type < 0) {
            ToastTools.showShort(this, "您选择的分享类型错误");
            return;
        }
        // 检查手机或者模拟器是否安装了微信
        if (!api.isWXAppInstalled()) {
            ToastTools.showShort(this, "抱歉，您尚未安装微信");
            return;
        }
        // Share is refused when the installed WeChat reports an API level below the SDK's own
        // Build.SDK_INT.
        if (!(api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SDK_INT)) {
            ToastTools.showShort(this, "不支持此版本微信，请安装新版本微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        Bitmap bmp = null;
        try {
            if (!StringUtlis.isEmpty(icon)) {
                // get() blocks until Glide has a 120x120 center-cropped bitmap. A null result or
                // any exception falls back to the launcher icon; with an empty icon, bmp stays
                // null.
                bmp = GlideApp.with(activity).asBitmap().load(icon).centerCrop().into(120, 120).get();
                if (bmp == null)
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }
        } catch (Exception e) {
            bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.setThumbImage(bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = type;//0：分享到微信好友  1：分享到微信朋友圈
        api.sendReq(req);
    }

    /**
     * Sets up the pull-to-refresh frame, which reloads the page when it failed to load or the link
     * was wrong.
     */
    private void setRefushFragme() {

        // 阻尼系数, 默认: 1.7f, 越大，感觉下拉时越吃力
        mPtrFrame.setResistance(1.7f);

        // 触发下拉刷新的高度 默认: 1.2f (headerHeight * 1.2f)
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);

        // 回弹延时 可以这样产生Header"刷新中"View停留一段时间的效果
        mPtrFrame.setDurationToClose(200);

        // 回弹到刷新高度所用时间 默认:1000
        mPtrFrame.setDurationToCloseHeader(1000);

        // 下拉时不立即刷新，松手后才刷新
        mPtrFrame.setPullToRefresh(false);

        // 刷新是时候是否保持View高度不变
        mPtrFrame.setKeepHeaderWhenRefresh(false);
        //设置头部
        PtrClassicDefaultHeader mPtrClassicHeader = new PtrClassicDefaultHeader(activity);

        // The header and footer are also added as UI handlers so they receive the frame's pull and
        // refresh events.
        mPtrFrame.setHeaderView(mPtrClassicHeader);

        PtrClassicDefaultFooter footerView = new PtrClassicDefaultFooter(activity);

        mPtrFrame.setFooterView(footerView);
        mPtrFrame.addPtrUIHandler(mPtrClassicHeader);
        mPtrFrame.addPtrUIHandler(footerView);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout arg0) {
                // An empty WebView URL means nothing has loaded, so the original link is loaded
                // again instead of reloaded.
                String str = webView.getUrl();
                //如果网站没有加载成功，就会点击继续加载
                if (str == null || StringUtlis.isEmpty(str)) {
                    if (StringUtlis.isEmpty(url))
                        url = getIntent().getExtras().getString(NAME_URL);
                    if (StringUtlis.isEmpty(url))
                        url = "";
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                    webView.loadUrl(url);
                } else {//否则就重新加载
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                    webView.reload();
                }

            }
        });

        // REFRESH mode allows only pull-down refresh, not loading more from the bottom.
        mPtrFrame.setMode(PtrFrameLayout.Mode.REFRESH);

    }

    public void wechatPay(final WeachPayBeanVo pay, final String callBackName) {
        // Pays only when WeChat is installed and supports the SDK API level, and when the callback
        // and all seven order fields are non-empty. payCallBack is stored before sendReq so either
        // result route can answer the page.
        if ((api.isWXAppInstalled() && (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SDK_INT))) {
            if (!StringUtlis.isEmpty(callBackName) && payReq != null && pay != null
                    && !StringUtlis.isEmpty(pay.getAppid())
                    && !StringUtlis.isEmpty(pay.getNoncestr())
                    && !StringUtlis.isEmpty(pay.getPackageValue())
                    && !StringUtlis.isEmpty(pay.getPartnerid())
                    && !StringUtlis.isEmpty(pay.getPrepayid())
                    && !StringUtlis.isEmpty(pay.getSign())
                    && !StringUtlis.isEmpty(pay.getTimestamp())) {
                payCallBack = callBackName;
                payReq.appId = pay.getAppid();
                payReq.partnerId = pay.getPartnerid();
                payReq.prepayId = pay.getPrepayid();
                payReq.packageValue = pay.getPackageValue();
                payReq.nonceStr = pay.getNoncestr();
                payReq.timeStamp = pay.getTimestamp();
                payReq.sign = pay.getSign();
                api.sendReq(payReq);
            } else {
                ToastTools.showShort(activity, "订单异常，不可进行支付");
            }

        }else if(!api.isWXAppInstalled() && !(api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SDK_INT)){
            ToastTools.showShort(this, "抱歉，您尚未安装微信");
        }else if (api.isWXAppInstalled() && !(api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SDK_INT)) {
            ToastTools.showShort(this, "不支持此版本微信，请安装新版本微信");
        }else{
            ToastTools.showShort(activity, "订单异常，不可进行支付");
        }
    }

    /**
     * 银联支付
     *
     * @param tn           交易号
     * @param callbackName 回调
     */
    public void unionPay(String tn, String callbackName) {
        // A missing trade number still answers the page with callbackName(-5) when a callback was
        // given; without a callback the call is dropped silently.
        if (StringUtlis.isEmpty(tn) || StringUtlis.isEmpty(callbackName)) {
            if (webView != null && !StringUtlis.isEmpty(callbackName))
                webView.loadUrl("javascript:" + callbackName + "(-5)");
            return;
        }
        // The result comes back through the requestCode 10 branch of onActivityResult, which reads
        // unionPayBack.
        unionPayBack = callbackName;
        UPPayAssistEx.startPay(this, null, null, tn, "00");
    }

    /**
     * 打开相册
     */
    public void openAlbum(String cb) {
        // The callback is stored even when it is empty, and any earlier image result is cleared
        // first.
        callback = cb;
        bitmapBase64 = null;
        int hasReadPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasWritePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean per = (hasReadPermission == PackageManager.PERMISSION_GRANTED)
                && (hasWritePermission == PackageManager.PERMISSION_GRANTED);
        // Without both storage permissions it asks for them under code 221;
        // onRequestPermissionsResult opens the album if the first one is granted.
        if (!per) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 221);
        } else {
            CropImageUtils.getInstance().openAlbum(activity);
        }
    }

    public void openCamera(String cb) {
        if (StringUtlis.isEmpty(cb))
            return;
        callback = cb;
        bitmapBase64 = null;
        // Asks for the camera through PermissionUtil with request code 3; grantPermissionSuccess
        // continues the flow when it is granted.
        PermissionUtil.needPermission(activity, 3, Manifest.permission.CAMERA);
    }

    private void openCameraMake() {
        int hasReadPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasWritePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean per = (hasReadPermission == PackageManager.PERMISSION_GRANTED)
                && (hasWritePermission == PackageManager.PERMISSION_GRANTED);

        int hasCameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        // From API 23 on it checks storage first (code 222), then the camera (code 223), and each
        // grant continues in onRequestPermissionsResult. Below 23 there are no runtime
        // permissions, so it takes the photo directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!per) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
            } else if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 223);
            } else {
                CropImageUtils.getInstance().takePhoto(activity);
            }
        } else {
            CropImageUtils.getInstance().takePhoto(activity);
        }
    }

    /**
     * 打开联系人
     *
     * @param cb
     */
    public void openTelePhoneList(String cb) {
        // Ignores fast repeat taps and an empty callback. The phone content type makes the picker
        // return a phone entry, handled under request code 45.
        if (isFastDoubleClick() || StringUtlis.isEmpty(cb))
            return;
        telePhoneBack = cb;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        activity.startActivityForResult(intent, 45);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) { //只是接收了intent，真正起作用的是super的onActivityResult 里面的fragment.onActivityResult()
        // super runs first so fragments also receive the result. RESULT_OK is -1, so the
        // requestCode 10 UnionPay branch must come before the general RESULT_OK branch that would
        // otherwise take it.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            //处理银联支付
            Logs.d(TAG, "银联支付处理");
            // Starts at -1, becomes 0 for "success" and -2 for "cancel"; missing data or a missing
            // pay_result throws and keeps -1. For example "fail" gives -1.
            int unionCode = -1;
            try {
                final String payRes = data.getExtras().getString("pay_result");
                if (payRes.equalsIgnoreCase("success")) {
                    unionCode = 0;
                } else if (payRes.equalsIgnoreCase("cancel")) {
                    //银联支付取消
                    unionCode = -2;
                }
            } catch (Exception e) {

            }
            final int unionBackCode = unionCode;
            Logs.d(TAG, "unionPayBack:" + unionPayBack + ",unionBackCode:" + unionPayBack);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A cancel (-2) is never reported; success (0) and any other outcome (-1) call
                    // unionPayBack with the number.
                    if (!StringUtlis.isEmpty(unionPayBack) && unionBackCode != -2) {
                        webView.loadUrl("javascript:" + unionPayBack + "(" + unionBackCode + ")");
                        Logs.d(TAG, "WebViewActivity 银联支付成功 并执行了html的 " + unionPayBack + "方法");
                    }
                }
            });
        } else if (RESULT_OK == resultCode) {
            Logs.d(TAG, "进入图片处理逻辑");
            // Passes the result to CropImageUtils together with a listener that turns a photo or a
            // picked picture into a Base64 callback.
            CropImageUtils.getInstance().onActivityResult(this, requestCode, resultCode, data, new CropImageUtils.OnResultListener() {
                @Override
                public void takePhotoFinish(String resultUrl, final File file) {
                    Logs.d(TAG, "takePhotoFinish\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014>");
                    // Decoding, compression and Base64 encoding run on a new thread; only the wait
                    // panel and the JS call go back to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Uri uri = Uri.fromFile(file);
                            if (uri == null)
                                return;
                            //开始加载
                            if (nativePlugin != null && activity != null && !activity.isFinishing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativePlugin.showWaitPanel("{\"msg\":\"压缩图片中...\"}");
                                    }
                                });
                            }
                            Bitmap bitmap = BitmapDecodeUtil.decodeSampledBitmapFromUri(activity, uri, 800);
                            if (bitmap != null) {
                                bitmap = CqcCameraUtil.compressImage(bitmap);
                                bitmapBase64 = BitmapUtil.bitmapToBase64(bitmap);
                            }
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //停止加载
                                    if (nativePlugin != null) {
                                        nativePlugin.hideWaitPanel();
                                    }
                                    // The page always hears back: an empty encoding still calls
                                    // callback(' '). The quoted argument begins with a space
                                    // before the Base64 text.
                                    if (StringUtlis.isNotEmpty(bitmapBase64)) {
                                        webView.loadUrl("javascript:" + callback + "(' " + bitmapBase64 + "')");
                                    } else {
                                        webView.loadUrl("javascript:" + callback + "(' ')");
                                    }
                                    bitmapBase64 = null;
                                }
                            });

                        }
                    }).start();
                }

                @Override
                public void cropPictureFinish(String resultUrl, File file) {
                }

                @Override
                public void selectPictureFinish(String resultUrl) {
                    Logs.d(TAG, "selectPictureFinish\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014>");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the picked image from the result intent; a null URI ends the
                            // thread before the wait panel appears.
                            final Uri uri = data.getData();
                            if (uri == null)
                                return;
                            //开始加载
                            if (nativePlugin != null && activity != null && !activity.isFinishing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativePlugin.showWaitPanel("{\"msg\":\"压缩图片中...\",\"touchable\":\"false\"}");
                                    }
                                });
                            }
                            Bitmap bitmap = BitmapDecodeUtil.decodeSampledBitmapFromUri(activity, uri, 800);
                            if (bitmap != null) {
                                bitmap = CqcCameraUtil.compressImage(bitmap);
                                bitmapBase64 = BitmapUtil.bitmapToBase64(bitmap);
                            }
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //停止加载
                                    if (nativePlugin != null) {
                                        nativePlugin.hideWaitPanel();
                                    }
                                    // Unlike the camera path, the album path calls back only when
                                    // both the callback and the encoded image are non-empty.
                                    if (!StringUtlis.isEmpty(callback) && !StringUtlis.isEmpty(bitmapBase64)) {
                                        webView.loadUrl("javascript:" + callback + "(' " + bitmapBase64 + "')");
                                    }
                                    bitmapBase64 = null;
                                }
                            });

                        }
                    }).start();
                }
            });
            Logs.d(TAG, "我的老天:" + requestCode);

            // Literal request codes are checked after CropImageUtils has seen the result: 2
            // decodes the returned URI, 1536 decodes IMAGE_FILE_NAME, and 45 reads the picked
            // contact.
            if (requestCode == 2) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = data.getData();
                        if (uri == null)
                            return;
                        Bitmap bitmap = BitmapDecodeUtil.decodeSampledBitmapFromUri(activity, uri, 800);
                        if (bitmap != null) {
                            bitmap = CqcCameraUtil.compressImage(bitmap);
                            bitmapBase64 = BitmapUtil.bitmapToBase64(bitmap);
                        }
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (StringUtlis.isNotEmpty(bitmapBase64)) {
                                    webView.loadUrl("javascript:" + callback + "(' " + bitmapBase64 + "')");
                                } else {
                                    webView.loadUrl("javascript:" + callback + "(' ')");
                                }
                                bitmapBase64 = null;
                            }
                        });

                    }
                }).start();
            } else if (requestCode == 1536) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Uri.fromFile never returns null for a File, so this branch always tries
                        // to decode the fixed file under the external storage root.
                        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
                        if (uri == null)
                            return;
                        Bitmap bitmap = BitmapDecodeUtil.decodeSampledBitmapFromUri(activity, uri, 800);
                        if (bitmap != null) {
                            bitmap = CqcCameraUtil.compressImage(bitmap);
                            bitmapBase64 = BitmapUtil.bitmapToBase64(bitmap);
                        }
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (StringUtlis.isNotEmpty(bitmapBase64)) {
                                    webView.loadUrl("javascript:" + callback + "(' " + bitmapBase64 + "')");
                                } else {
                                    webView.loadUrl("javascript:" + callback + "(' ')");
                                }
                                bitmapBase64 = null;
                            }
                        });
                    }
                }).start();
            } else if (requestCode == 45) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread because it queries the contacts provider.
                        if (StringUtlis.isEmpty(telePhoneBack))
                            return;
                        if (data == null)
                            return;
                        Uri uri = data.getData();
                        String num = "";
                        String name = "";
                        ContentResolver contentResolver = getContentResolver();
                        Cursor cursor = null;
                        if (uri != null) {
                            cursor = contentResolver.query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                        }
                        if (cursor != null) {
                            // When the cursor has several rows, the last row's name and number are
                            // kept.
                            while (cursor.moveToNext()) {
                                name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                num = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }
                            cursor.close();
                        }
                        if (num != null) {
                            // Dashes become spaces and then every space is removed, e.g. "138-0000
                            // 1111" gives "13800001111".
                            num = num.replaceAll("-", " ");
                            num = num.replaceAll(" ", "");
                        }
                        if (StringUtlis.isEmpty(num))
                            num = "";
                        if (StringUtlis.isEmpty(name))
                            name = "";
                        // 转义反斜杠和单引号，避免破坏拼接的JS语句
                        final String teleName = name.replace("\\", "\\\\").replace("'", "\\'");
                        final String telePhone = num.replace("\\", "\\\\").replace("'", "\\'");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //将选中的联系人回传给H5
                                webView.loadUrl("javascript:" + telePhoneBack + "(' " + teleName + "','" + telePhone + "')");
                            }
                        });
                    }
                }).start();
            }
        } else if (resultCode == 101 && data != null && !StringUtlis.isEmpty(data.getStringExtra("errCode")) && !StringUtlis.isEmpty(payCallBack)) {//微信支付回调
            // -5 remains when errCode does not parse, and -5 is not passed on to the page.
            int errCode = -5;
            try {
                errCode = Integer.parseInt(data.getStringExtra("errCode"));
            } catch (Exception e) {
            }
            if (errCode == 0 || errCode == -1) {
                final int payCode = errCode;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtlis.isEmpty(payCallBack)) {
                            webView.loadUrl("javascript:" + payCallBack + "(" + payCode + ")");
                            Logs.d(TAG, "WebViewActivity 支付成功 并执行了html的 " + payCallBack + "方法");
                        }
                    }
                });
            }
        } else if (requestCode == 16 && resultCode == 10) {//小说书架
            String url = "";
            if (webView != null && !StringUtlis.isEmpty(webView.getUrl()))
                url = webView.getUrl();
            if (!StringUtlis.isEmpty(url))
                webView.reload();
        } else if (requestCode == 44) {//删除小说刷新界面
            String url = "";
            if (webView != null && !StringUtlis.isEmpty(webView.getUrl()))
                url = webView.getUrl();
            // Reloads only when StringUtlis.isRefushURL accepts the current URL.
            if (StringUtlis.isRefushURL(url)) {
                webView.reload();
            }
        }

    }

    /**
     * 摄像头权限的处理
     */
    @PermissionSuccess(requestCode = 3)
    private void grantPermissionSuccess() {
        // Called through the @PermissionSuccess annotation for request code 3; continues only if
        // openCamera stored a callback.
        Logs.d(TAG, "get PER_CAMERA permission is success");
        if (!StringUtlis.isEmpty(callback)) {
            openCameraMake();
        }
    }

    @PermissionFail(requestCode = 3)
    private void grantPersmissionFail() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 221://此处的permission得到同意后可以进行相应的操作
                // Codes 221, 222 and 223 come from this activity's own requests; each checks only
                // the first entry in grantResults.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CropImageUtils.getInstance().openAlbum(WebViewActivity.this);
                } else {
                    ToastTools.showShort(activity, getResources().getString(R.string.permission_storage_forbidden));
                }
                break;

            case 222://此处的permission得到同意后可以进行相应的操作
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastTools.showShort(activity, getResources().getString(R.string.permission_storage_forbidden));
                } else {
                    // The storage grant only moves the flow on to the camera request; the photo is
                    // taken under code 223.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 223);
                }
                break;

            case 223:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastTools.showShort(activity, getResources().getString(R.string.permission_camera_forbidden));
                } else {
                    CropImageUtils.getInstance().takePhoto(WebViewActivity.this);
                }
                break;

            default:
                // Codes not listed here go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void setTopBarVisable(boolean visable) {
    }

    public void setPersonalCenterHeader(boolean isPersonal) {
        // true sets the frame's BELOW rule to -1, an id that matches no view, and makes the bar
        // transparent; false anchors the frame below the top bar again and paints the bar white.
        if (isPersonal) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPtrFrame.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, -1);
            mPtrFrame.setLayoutParams(params);
            topBar.setBackgroundColor(0x00000000);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPtrFrame.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, topBar.getId());
            mPtrFrame.setLayoutParams(params);
            topBar.setBackgroundColor(0xFFFFFFFF);
        }
    }

    /**
     * 返回事件
     */
    public void popoBack() {
        // Only WebView history or finish: unlike leftPopoBack it ignores stored JS functions and
        // shopping pages.
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back keys are consumed in onKeyDown, so this plain history-or-finish rule
        // applies only when something calls onBackPressed directly.
        if (webView.canGoBack()) {
            webView.goBack(); //goBack()表示返回webView的上一页面
            Log.v("webView.goBack()", "webView.goBack()");
        } else {
            Log.v("Conversatio退出", "Conversatio退出");
            super.onBackPressed();
        }
    }

    /**
     * 获取导航条左侧按钮类型
     *
     * @return
     */

    public String getLeftTypeName() {
        // Returns "" instead of null when there is no top bar or no type has been set.
        if (topBarManage != null && topBarManage.getLeftTyleName() != null
                && !StringUtlis.isEmpty(topBarManage.getLeftTyleName())) {
            return topBarManage.getLeftTyleName();
        } else {
            return "";
        }
    }

    /**
     * 获取导航条左侧按钮JS事件
     *
     * @return
     */
    public String getLeftFuncJS() {
        // "" means no page-set left function, which is the case leftPopoBack uses to choose
        // history navigation.
        if (topBarManage != null && !StringUtlis.isEmpty(topBarManage.getLeftJsFunc())) {
            return topBarManage.getLeftJsFunc();
        } else {
            return "";
        }
    }

    /**
     * Alipay callback name set by aliPay and read by mHandler.
     */
    private String aliPayCallBack;

    final private static int SDK_PAY_FLAG = 1001;
    /**
     * Created with the activity, so it runs on the main thread and can touch the WebView when the
     * pay thread posts its result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    ALIPayResult payResult = new ALIPayResult((Map<String, String>) msg.obj);

                    String resultStatus = "";
                    if (!StringUtlis.isEmpty(payResult.getResultStatus()))
                        resultStatus = payResult.getResultStatus();
                    if (!StringUtlis.isEmpty(resultStatus)) {
                        Logs.d("aliPayCode", "resultStatue:" + resultStatus);
                        // "-2" and "-1" are ignored, while "6002" and "4000" show a network toast.
                        // Any other status is passed unquoted, so "9000" becomes
                        // aliPayCallBack(9000).
                        if (resultStatus.equals("-2") || resultStatus.equals("-1")) {//不进行任何操作
                        } else if (resultStatus.equals("6002") || resultStatus.equals("4000")) {//网络请求失败，请稍后重试。
                            ToastTools.showShort(activity, "网络请求失败，请稍后重试");
                        } else {
                            if (!StringUtlis.isEmpty(aliPayCallBack) && webView != null) {
                                webView.loadUrl("javascript:" + aliPayCallBack + "(" + resultStatus + ")");
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 支付宝支付业务
     *
     * @param orderInfo 订单信息
     * @param cb        回调
     */
    public void aliPay(final String orderInfo, String cb) {
        // An empty order or callback is ignored without calling the page back.
        if (StringUtlis.isEmpty(orderInfo) || StringUtlis.isEmpty(cb))
            return;
        aliPayCallBack = cb;
        // payV2 blocks until the pay flow ends, so it runs on a new thread and posts the result
        // map to mHandler with what set to SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                android.os.Message msg = new android.os.Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
