// Stand-in for the JD Kepler SDK (not served by any registry): JD pages open in the browser, or in the JD app when the device has it.
package com.kepler.jd.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {

    private static final KeplerApiManager INSTANCE = new KeplerApiManager();
    /** The JD app's package. */
    private static final String JD_PACKAGE = "com.jingdong.app.mall";

    public static KeplerApiManager getWebViewService() {
        return INSTANCE;
    }

    /**
     * Opens the url with ACTION_VIEW from the application context; does nothing if that context
     * cannot be had or no app handles the url.
     */
    public void openJDUrlWebViewPage(String url, KeplerAttachParameter parameter) {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (context == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // no application context or no app for the url: nothing is opened
        }
    }

    /**
     * Opens the url in the JD app when the PackageManager has it, then tells the action it was
     * opened; else tells the action the app is not installed.
     */
    public KelperTask openJDUrlPage(String url, KeplerAttachParameter parameter, Context context,
                                    OpenAppAction action, int timeoutSeconds) {
        try {
            context.getPackageManager().getPackageInfo(JD_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            action.onStatus(OpenAppAction.OpenAppAction_result_NoJDAPP);
            return new KelperTask();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(JD_PACKAGE);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        action.onStatus(OpenAppAction.OpenAppAction_result_Opened);
        return new KelperTask();
    }
}
