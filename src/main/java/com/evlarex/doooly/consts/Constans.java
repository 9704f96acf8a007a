/*
 * Holds the app's base service URLs as mutable static strings and fills them in configServerUrl.
 * APPLICATION_TYPE picks one of four URL sets along with the log levels, and an optional
 * doooly.server system property then swaps the scheme and host on every URL. The final resource
 * base is handed to ServiceUrlManager, and the ad cache is cleared when the type differs from the
 * one stored on the previous call. The URL fields stay empty strings until configServerUrl runs,
 * so it must be called before code such as RHURLConstants reads them.
 */
package com.evlarex.doooly.consts;

import android.content.Context;

import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.http.client.Client;
import com.evlarex.doooly.utils.AdDialogManger;
import com.evlarex.doooly.utils.SharedPreferenceUtil;
import com.evlarex.doooly.utils.StringUtlis;

import java.io.File;

import okhttp3.logging.HttpLoggingInterceptor;

public class Constans {

    // 地址服务的URL
    public static String SERVICE_URL = "";
    // 支付的服务的
    public static String PAY_SERVICE_URL = "";
    // 爬虫服务的URL(主要用于本地生活)
    public static String OTHER_SERVICE_URL = "";
    // 登陆之前的URL，用于加载html文件
    public static String RESOURCE_URL = "";
    /**
     * Passed to ServiceUrlManager at the end of configServerUrl; for 004 and the fallback it ends
     * in dist, without the _v suffix that RESOURCE_URL keeps.
     */
    public static String RESOURCE_BASE_URL = "";
    public static String POINT_URL = "";
    public static String ACTIVE_HTML_URL = "";
    public static String ALL_SERVICE_URL = "";
    /**
     * 活动的URL
     */
    public static String ACTIVITY_SERVICE_URL = "";
    // 第三个的应用类型(001:开发环境；002：测试环境；003：准生产环境；004：生产环境)
    public static String APPLICATION_TYPE = "004";
    private static String DOWNLOAD_PATH = "downloads" + File.separator;

    /**
     * Builds <files dir>/downloads/ under the app's private files directory; the trailing
     * separator lets callers append a file name directly.
     */
    public static String getDownLoadPath(Context context) {
        return context.getFilesDir() + File.separator + DOWNLOAD_PATH;
    }


    /** 配置请求地址
     * 1、地址() 2、电子支付()
     * 3、爬虫()(本地生活)
     * 4、运营活动()(进入应用的广告有关)
     * 5、活动URL()(webView加载的URL)
     */
    public static void configServerUrl() {

        // Read before anything changes so the check at the end can tell whether the type differs
        // from the stored one. On a first run the default "" differs from any non-empty type, so
        // the ad cache is cleared once.
        String lassApplicationType = SharedPreferenceUtil.getInfoFromShared("REACH_APPLICARION_TYPE", "");
        // Each of 001, 002 and 003 turns logging on at level 2 and logs full HTTP bodies; 004 and
        // every other value close the logs and log no HTTP traffic.
        if (APPLICATION_TYPE.equals("001")) {// 开发环境
            Logs.setLogLevel(2);
            Client.LEVEL = HttpLoggingInterceptor.Level.BODY;
            SERVICE_URL = "https://admin.app-test.example/dev_butterfly/app/";
            OTHER_SERVICE_URL = "https://admin.app-test.example/dev_butterfly/app/";
            ALL_SERVICE_URL = "https://admin.app-test.example/dev_app/";
            PAY_SERVICE_URL = "https://admin.app-test.example/dev_payment/v1/offline/";
            ACTIVITY_SERVICE_URL = "https://admin.app-test.example/dev_activity/";
            POINT_URL = "https://admin.app-test.example/dev_app-action/";
            RESOURCE_URL = "https://admin.app-test.example/webtest/dist_v";
            RESOURCE_BASE_URL = "https://admin.app-test.example/webtest/dist_v";
            ACTIVE_HTML_URL = "https://admin.app-test.example/webtest/activity_v";
        } else if (APPLICATION_TYPE.equals("002")) {// 测试环境
            Logs.setLogLevel(2);
            Client.LEVEL = HttpLoggingInterceptor.Level.BODY;
            SERVICE_URL = "https://admin.app-test.example/test_butterfly/app/";
            OTHER_SERVICE_URL = "https://admin.app-test.example/test_butterfly/app/";
            ALL_SERVICE_URL = "https://admin.app-test.example/test_app/jersey/";
            PAY_SERVICE_URL = "https://admin.app-test.example/test_payment/v1/offline/";
            ACTIVITY_SERVICE_URL = "https://admin.app-test.example/test_activity/";
            POINT_URL = "https://admin.app-test.example/test_app-action/";
            RESOURCE_URL = "https://admin.app-test.example/web_dist/dist_v";
            RESOURCE_BASE_URL = "https://admin.app-test.example/web_dist/dist_v";
            ACTIVE_HTML_URL = "https://admin.app-test.example/web_dist/activity_v";
        } else if (APPLICATION_TYPE.equals("003")) {// 准生产环境
            Logs.setLogLevel(2);
            Client.LEVEL = HttpLoggingInterceptor.Level.BODY;
            SERVICE_URL = "https://portal.example/pre_api/app/";
            OTHER_SERVICE_URL = "https://portal.example/pre_api/app/";
            ALL_SERVICE_URL = "https://api.app-service.example/pre_app/jersey/";
            PAY_SERVICE_URL = "https://api.app-service.example/pre_payment/v1/offline/";
            ACTIVITY_SERVICE_URL = "https://portal.example/pre_activity_api/";
            POINT_URL = "https://api.app-service.example/pre_action/";
            RESOURCE_URL = "https://portal.example/pre_dist/dist_v";
            RESOURCE_BASE_URL = "https://portal.example/pre_dist/dist_v";
            ACTIVE_HTML_URL = "https://portal.example/pre_activity/activity_v";
        } else if (APPLICATION_TYPE.equals("004")){ // 生产环境
            Logs.closeLogs();
            Client.LEVEL = HttpLoggingInterceptor.Level.NONE;
            SERVICE_URL = "https://portal.example/pro_api/app/";
            OTHER_SERVICE_URL = "https://portal.example/pro_api/app/";
            ALL_SERVICE_URL = "https://api.app-service.example/pro_app/jersey/";
            PAY_SERVICE_URL = "https://api.app-service.example/pro_payment/v1/offline/";
            ACTIVITY_SERVICE_URL = "https://portal.example/pro_activity_api/";
            POINT_URL = "https://api.app-service.example/pro_action/";
            RESOURCE_URL = "https://portal.example/pro_dist/dist_v";
            RESOURCE_BASE_URL = "https://portal.example/pro_dist/dist";
            ACTIVE_HTML_URL = "https://portal.example/pro_activity/activity_v";
        } else {
            Logs.closeLogs();
            Client.LEVEL = HttpLoggingInterceptor.Level.NONE;
            SERVICE_URL = "https://portal.example/pro_api/app/";
            OTHER_SERVICE_URL = "https://portal.example/pro_api/app/";
            ALL_SERVICE_URL = "https://api.app-service.example/pro_app/jersey/";
            PAY_SERVICE_URL = "https://api.app-service.example/pro_payment/v1/offline/";
            ACTIVITY_SERVICE_URL = "https://portal.example/pro_activity_api/";
            POINT_URL = "https://api.app-service.example/pro_action/";
            RESOURCE_URL = "https://portal.example/pro_dist/dist_v";
            RESOURCE_BASE_URL = "https://portal.example/pro_dist/dist";
            ACTIVE_HTML_URL = "https://portal.example/pro_activity/activity_v";
        }
        // The server setting (JVM property doooly.server, such as http://127.0.0.1:8080) puts its
        // scheme and host in place of every base URL's; without it the URLs above stay.
        String server = System.getProperty("doooly.server");
        // This must come after the branch, because it rewrites the URLs the branch just set. Only
        // the part before the path changes, so tails such as dist_v and activity_v survive.
        if (!StringUtlis.isEmpty(server)) {
            SERVICE_URL = onServer(server, SERVICE_URL);
            OTHER_SERVICE_URL = onServer(server, OTHER_SERVICE_URL);
            ALL_SERVICE_URL = onServer(server, ALL_SERVICE_URL);
            PAY_SERVICE_URL = onServer(server, PAY_SERVICE_URL);
            ACTIVITY_SERVICE_URL = onServer(server, ACTIVITY_SERVICE_URL);
            POINT_URL = onServer(server, POINT_URL);
            RESOURCE_URL = onServer(server, RESOURCE_URL);
            RESOURCE_BASE_URL = onServer(server, RESOURCE_BASE_URL);
            ACTIVE_HTML_URL = onServer(server, ACTIVE_HTML_URL);
        }
        // Comes after the override so that ServiceUrlManager receives the final base URL, not the
        // one the branch chose.
        ServiceUrlManager.setResourceBaseUrl(RESOURCE_BASE_URL);
        // Clears the ad dialog cache and records the new type only when the type changed, so
        // repeated calls with the same type keep the cached ads.
        if (!lassApplicationType.equals(APPLICATION_TYPE)){
            // 切换服务器的时候,清除广告的缓存
            AdDialogManger.getInstance().clearALLData();
            SharedPreferenceUtil.setInfoToShared("REACH_APPLICARION_TYPE",StringUtlis.isEmpty(APPLICATION_TYPE) ? "" : APPLICATION_TYPE);
        }
    }

    /** The url with the server's scheme and host (server has no trailing slash). */
    private static String onServer(String server, String url) {
        return server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
}
