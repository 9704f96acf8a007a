/*
 * Holds two static base URLs, each stored without one trailing slash, and joins relative paths
 * onto them. The update methods switch the active endpoint by writing the same target into
 * Constans.SERVICE_URL and NetService.ufttt, then calling NetService.changeClient; they skip the
 * switch only when both fields already hold that target.
 */
package com.evlarex.doooly.consts;

import com.evlarex.doooly.server.NetService;

import java.io.File;

public class ServiceUrlManager {
    private static String RESOURCE_BASE_URL = "";
    private static String SERVICE_BASE_URL = "";

    public static String getServiceBaseUrl() {
        return SERVICE_BASE_URL;
    }

    public static void setServiceBaseUrl(String BaseUrl) {
        // Removes a single trailing slash, so "a/" becomes "a" but "a//" becomes "a/"; a null
        // argument throws NullPointerException from endsWith.
        SERVICE_BASE_URL = BaseUrl.endsWith("/") ? BaseUrl.substring(0, BaseUrl.length() - 1) : BaseUrl;
    }

    public static String getResourceBaseUrl() {
        return RESOURCE_BASE_URL;
    }

    public static void setResourceBaseUrl(String BaseUrl) {
        RESOURCE_BASE_URL = BaseUrl.endsWith("/") ? BaseUrl.substring(0, BaseUrl.length() - 1) : BaseUrl;
    }

    public static String getServiceAbsUrl(String url) {
        // Paths without a leading slash are joined with File.separator, so base "b" and path "x"
        // give "b/x" where the separator is "/".
        return url.startsWith("/") ? SERVICE_BASE_URL + url : SERVICE_BASE_URL + File.separator + url;
    }

    public static String getResourceAbsUrl(String url) {
        // Plain concatenation with no separator logic, so the caller must supply any leading
        // slash.
        return RESOURCE_BASE_URL + url;
    }

    public static void updateServiceUrl() {
        // Both fields must already match the target for the early return; if either differs, both
        // are rewritten and changeClient is called again.
        if (NetService.ufttt.equals(Constans.SERVICE_URL))
            if (Constans.SERVICE_URL.equals(Constans.ALL_SERVICE_URL))
                return;
        Constans.SERVICE_URL = Constans.ALL_SERVICE_URL;
        NetService.ufttt = Constans.SERVICE_URL;
        NetService.changeClient();
    }

    public static void updatePayServicerl() {
        if (NetService.ufttt.equals(Constans.PAY_SERVICE_URL))
            if (Constans.SERVICE_URL.equals(Constans.PAY_SERVICE_URL))
                return;
        Constans.SERVICE_URL = Constans.PAY_SERVICE_URL;
        NetService.ufttt = Constans.PAY_SERVICE_URL;
        NetService.changeClient();
    }

    public static void updateActivityServicerl() {
        if (NetService.ufttt.equals(Constans.ACTIVITY_SERVICE_URL))
            if (Constans.SERVICE_URL.equals(Constans.ACTIVITY_SERVICE_URL))
                return;
        Constans.SERVICE_URL = Constans.ACTIVITY_SERVICE_URL;
        NetService.ufttt = Constans.ACTIVITY_SERVICE_URL;
        NetService.changeClient();
    }

    public static void updatePointServicel() {
        if (NetService.ufttt.equals(Constans.POINT_URL))
            if (Constans.SERVICE_URL.equals(Constans.POINT_URL))
                return;
        Constans.SERVICE_URL = Constans.POINT_URL;
        NetService.ufttt = Constans.POINT_URL;
        NetService.changeClient();
    }

    public static void updateOtherServiceUrl() {
        if (NetService.ufttt.equals(Constans.OTHER_SERVICE_URL))
            if (Constans.SERVICE_URL.equals(Constans.OTHER_SERVICE_URL))
                return;

        Constans.SERVICE_URL = Constans.OTHER_SERVICE_URL;
        NetService.ufttt = Constans.SERVICE_URL;
        NetService.changeClient();
    }

    public static void updateUrl() {
        // Unconditional, unlike the other update methods: it always overwrites both fields with a
        // fixed test endpoint and calls changeClient, even when they already hold it.
        Constans.SERVICE_URL = "https://admin.app.example/test_service/jersey/";
        NetService.ufttt = "https://admin.app.example/test_service/jersey/";
        NetService.changeClient();
    }
}
