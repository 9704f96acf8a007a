/*
 * Offers a confirmation dialog before calling a number, plus a direct dialer helper. Both
 * showCallDialog overloads build a CommNewAlertDialog with a cancel button and a call button. The
 * call button dismisses the dialog and fires ACTION_CALL; if starting that call throws, it shows
 * the permission prompt from JurisdictionUtils. callPhone instead opens the dialer on
 * RHApplication.PHONE after a runtime permission check.
 */
package com.evlarex.doooly.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.bean.CommNewAlertBean;
import com.evlarex.doooly.permission.JurisdictionUtils;
import com.evlarex.doooly.view.CommNewAlertDialog;

public class PhoneCallTool {
    private static PhoneCallTool manager;

    public static synchronized PhoneCallTool getInstance() {
        if (manager == null)
            manager = new PhoneCallTool();
        return manager;
    }

    /**
     * The caller supplies the message text. phoneNumber must not be null, because replace is
     * called on it before anything else.
     */
    public static void showCallDialog(final Context activity, String mainDescStr, final String phoneNumber) {
        if (!ValidateTools.isNumOnly(phoneNumber.replace("-", "")) && !StringUtlis.isEmpty(mainDescStr))
            return;
        final CommNewAlertDialog commNewAlertDialog = new CommNewAlertDialog(activity);
        CommNewAlertBean bean = new CommNewAlertBean();
        bean.setManMsgShow(true);
        bean.setMainMsg(mainDescStr);
        bean.setSubMsgShow(false);
        bean.setLeftName("取消");
        bean.setLeftShow(true);
        bean.setRightName("呼叫");
        bean.setRightShow(true);
        bean.setRightOnclickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commNewAlertDialog.dismiss();
                try {
                    // ACTION_CALL places the call directly and needs CALL_PHONE. When that
                    // permission is missing, startActivity throws a SecurityException, which lands
                    // in the catch and opens the permission dialog.
                    Uri uri = Uri.parse("tel:" + phoneNumber);
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    JurisdictionUtils.getInstance().openPermissionDialog(activity,"<b>兜礼</b>未开启<b>电话</b>权限,不可拨打电话<br/><br/>-请在设置中开启");
                }
            }
        });
        commNewAlertDialog.show(bean);
    }

    /**
     * Same flow as above with a built-in message that quotes the number. Hyphens are stripped
     * before the digit check, so "010-1234" is checked as "0101234".
     */
    public static void showCallDialog(final Context activity, final String phoneNumber) {
        if (!ValidateTools.isNumOnly(phoneNumber.replace("-", "")))
            return;
        final CommNewAlertDialog commNewAlertDialog = new CommNewAlertDialog(activity);
        String mainDes = "你可以拨打客服电话\"" + phoneNumber + "\"客<br/>服能更好的帮助你。<br/>周一到周五，9:00AM-6:00PM";
        CommNewAlertBean bean = new CommNewAlertBean();
        bean.setManMsgShow(true);
        bean.setMainMsg(mainDes);
        bean.setSubMsgShow(false);
        bean.setLeftName("取消");
        bean.setLeftShow(true);
        bean.setRightName("呼叫");
        bean.setRightShow(true);
        bean.setRightOnclickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commNewAlertDialog.dismiss();
                try {
                    Uri uri = Uri.parse("tel:" + phoneNumber);
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    JurisdictionUtils.getInstance().openPermissionDialog(activity,"<b>兜礼</b>未开启<b>电话</b>权限,不可拨打电话<br/><br/>-请在设置中开启");
                }
            }
        });
        commNewAlertDialog.show(bean);
    }

    /**
     * 拨打电话
     */
    public void callPhone(Context context) {
        // Below API 23, permissions are granted at install time, so the runtime check applies only
        // on newer versions.
        boolean hasPermission = (Build.VERSION.SDK_INT < 23)
                || (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);
        if (hasPermission) {
            Uri uri = Uri.parse("tel:" + RHApplication.PHONE);
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            context.startActivity(intent);
        } else {
            JurisdictionUtils.getInstance().openPermissionDialog(context,"<b>兜礼</b>未开启<b>电话</b>权限,不可拨打电话<br/><br/>-请在设置中开启");
        }
    }
}
