/*
 * Exposes location and page-opening calls to JavaScript running in a WebView, under the bridge
 * name NAME. Both location calls check the channel argument, then location permission, then (from
 * API 23 on) whether GPS is on, and answer with a code 403 JSON string when a check fails.
 * achieveLocation replies later by running the page's named callback on the UI thread.
 * getAMapLocation returns JSON at once, built from the location LocactionGdUtil holds at that
 * moment. startWebView opens WebViewActivity on a given URL for a result.
 */
package com.evlarex.doooly.pullresh.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.base.plugin.RHBasePlugin;
import com.evlarex.doooly.location.LocactionGdUtil;
import com.evlarex.doooly.pullresh.rhdoooly.PermmionUtils;
import com.evlarex.doooly.pullresh.rhdoooly.WebLocationInfo;
import com.evlarex.doooly.pullresh.rhdoooly.WebResult;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.StringUtlis;

/**
 * Function:h5 调取 android 的定位与页面跳转方法
 *
 */
public class ReachDooolyPlugin extends RHBasePlugin
{
    /** js调用插件标识 */
    final public static String NAME = "ReachDooolyJS";

    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    String TAG = getClass().getSimpleName();

    private WebView webView;

    private Activity activity;

    /**
     * Neither reference is checked here; the reply paths in achieveLocation check activity and
     * webView before each loadUrl.
     */
    public ReachDooolyPlugin(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     *  @Describe  异步定位，结果通过回调函数返回给h5
     *
     */
    @JavascriptInterface
    public void   achieveLocation(final String channel, final String  function) {
        Logs.i(TAG, "achieveLocation----------->");
        // The channel check runs before the function check, so an empty channel is still answered
        // through whatever callback name was passed.
        if(StringUtlis.isEmpty(channel)){
            if(activity != null && !activity.isFinishing() && webView != null){
                // Methods marked @JavascriptInterface run on a WebView background thread, and
                // WebView must be driven from the UI thread, so every reply is posted through
                // runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The JSON is wrapped in single quotes so the callback gets it as one
                        // string argument, e.g. cb('{"code":"403",...}').
                        webView.loadUrl("javascript:"+function+"(" + "'{\"code\":\"403\",\"msg\":\"请求定位失败，缺少channel\"}')");
                    }
                });
            }
            return ;
        }

        // Without a callback there is no one to answer.
        if(StringUtlis.isEmpty(function)){
            return ;
        }

        if(!PermmionUtils.getInstance().isLocationPermmion(activity)){
            if(activity != null && !activity.isFinishing() && webView != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:"+function+"(" + "'{\"code\":\"403\",\"msg\":\"缺少定位权限\"}')");
                    }
                });
            }
            return;
        }

        // The GPS check applies only on API 23 and above; older devices go straight to the
        // location request.
        if(Build.VERSION.SDK_INT >= 23 ){
            if(!PermmionUtils.getInstance().isOPenGPS(activity)){
                if(activity != null && !activity.isFinishing() && webView != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:"+function+"(" + "'{\"code\":\"403\",\"msg\":\"系统定位服务已关闭[GPS关闭]\"}')");
                        }
                    });
                }
                return;
            }
        }
        LocactionGdUtil.LocationReturnListener listener = new LocactionGdUtil.LocationReturnListener() {


            @Override
            public void returnLocation(String loactionStr) {
                // An empty result is passed on as '' so the page callback still fires with a
                // string.
                if(StringUtlis.isEmpty(loactionStr)){
                    loactionStr = "";
                }
                if(activity != null && !activity.isFinishing() && webView != null){
                    // A final copy is needed because loactionStr is reassigned above and the
                    // anonymous Runnable can only capture final values.
                    final String loactionResult = loactionStr;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With function "cb" and result {"a":1} this builds
                            // javascript:cb('{"a":1}');, the result placed raw between single
                            // quotes.
                            String call = "javascript:" + function + "('" + loactionResult + "');";
                            webView.loadUrl(call);
                        }
                    });
                }
            }
        };

        // Location runs asynchronously; the page hears back only when the listener's
        // returnLocation fires.
        RHApplication.getLocationUtil().startLocation(listener);
    }
    /**
     * @Describe  同步返回当前定位结果
     */
    @JavascriptInterface
    public String getAMapLocation(final String channel) {
        Logs.i(TAG, "homeLocationVector----------->");
        if(StringUtlis.isBlank(channel)){
            return "{\"code\":\"403\",\"msg\":\"请求定位失败，缺少channel\"}";
        }
        if(!PermmionUtils.getInstance().isLocationPermmion(activity)){
            return "{\"code\":\"403\",\"msg\":\"缺少定位权限\"}";
        }

        if(Build.VERSION.SDK_INT >= 23 ){
            if(!PermmionUtils.getInstance().isOPenGPS(activity)){
                return "{\"code\":\"403\",\"msg\":\"系统定位服务已关闭[GPS关闭]\"}";
            }
        }
        // The read below does not wait for this request; it takes whatever getAmpLocation returns
        // at this moment.
        RHApplication.getLocationUtil().startLocation();
        AMapLocation aMapLocation =  LocactionGdUtil.getInstance().getAmpLocation();
        String cityName = "";
        if(aMapLocation != null && !StringUtlis.isEmpty(aMapLocation.getCity())){
            cityName = aMapLocation.getCity();

        }

        // Success needs a non-empty city, so a fix with coordinates but no city still falls to
        // code 500.
        if(!StringUtlis.isEmpty(cityName) && aMapLocation != null){
            WebResult webResult = new WebResult();
            webResult.setCode("1000");
            WebLocationInfo webLocationInfo = new WebLocationInfo();
            // Each number is turned into a string by concatenation with "", so the page gets
            // strings, not JSON numbers.
            webLocationInfo.setAccuracy(""+ aMapLocation.getAccuracy());
            webLocationInfo.setAltitude("" + aMapLocation.getAltitude());
            webLocationInfo.setLatitude("" + aMapLocation.getLatitude());
            webLocationInfo.setLongitude("" +aMapLocation.getLongitude());
            webLocationInfo.setSpeed("" + aMapLocation.getSpeed());
            // data holds a JSON string nested inside the outer JSON, so the page has to parse it a
            // second time.
            webResult.setData(new Gson().toJson(webLocationInfo));
            webResult.setMsg("");
            return new Gson().toJson(webResult);
        }else {
            WebResult webResult = new WebResult();
            webResult.setCode("500");
            webResult.setMsg("定位失败,请检查网络或GPS设置");
            webResult.setData("");
            // The failure path starts another location on the singleton, so a later call may find
            // a fix.
            LocactionGdUtil.getInstance().startLocation();
            return  new Gson().toJson(webResult);
        }

    }

    /**
     * @Describe  打开新的web页面
     */
    @JavascriptInterface
    public void startWebView(String channel, String url) {
        // A blank channel, an empty url or a finishing activity drops the request with no reply to
        // the page.
        if (StringUtlis.isBlank(channel) || StringUtlis.isEmpty(url) || activity.isFinishing()){
            return;
        }

        //跳转web页面
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("URL", url);
        // Request code 44 identifies this launch when the activity's onActivityResult receives it.
        activity.startActivityForResult(intent, 44);

    }


}
