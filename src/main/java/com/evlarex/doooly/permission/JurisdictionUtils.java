/*
 * Groups permission and device checks with the dialogs shown around them, as a lazily created
 * singleton. isOPen asks PermissionUtil whether coarse location is granted. openLocation combines
 * that answer with the user city stored in CitySharePencesUtils to choose among three dialogs,
 * whose buttons may store a city and call refushWebURl. The remaining methods stand alone: openGPS
 * sends a broadcast to the system settings widget, isOpenCarams probes the camera,
 * openPermissionDialog and showDialog show CommNewAlertDialog prompts, and ishasSimCard reads the
 * SIM state.
 */
package com.evlarex.doooly.permission;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.bean.CommNewAlertBean;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.city.CitySharePencesUtils;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.view.CommNewAlertDialog;

/**
 * 权限管理统一接口
 */
public class JurisdictionUtils {
    private JurisdictionUtils() {
    }

    private static JurisdictionUtils manager;
    private String TAG = JurisdictionUtils.class.getSimpleName();

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static JurisdictionUtils getInstance() {
        if (manager == null) {
            manager = new JurisdictionUtils();
        }
        return manager;
    }

    /**
     * Below Android 6.0 location counts as granted, since permissions are granted at install. From
     * 6.0 on, context goes to PermissionUtil.hasPermission, which casts anything that is not a
     * support Fragment to Activity, so the context must be an Activity.
     */
    public boolean isOPen(Context context) {
        // 手机大于6.0的需要动态申请权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 定位判断处理
     */
    public void openLocation(final Context context) {
        // No stored city with permission shows the located-city prompt. No stored city without
        // permission shows the allow prompt. A stored city without permission shows the
        // cancel/confirm prompt. A stored city with permission shows nothing.
        if (StringUtlis.isEmpty(CitySharePencesUtils.getInstance().getShareUserCity())) {
            if (isOPen(context)) {
                final CommNewAlertDialog commPhoneDialog = new CommNewAlertDialog(context);
                CommNewAlertBean commNewAlertBean = new CommNewAlertBean();
                // The city from the location utility is appended straight to the prompt text with
                // no separator.
                commNewAlertBean.setMainMsg("“兜礼”要使用你当前的位置" + RHApplication.getLocationUtil().getCity());
                commNewAlertBean.setManMsgShow(true);
                commNewAlertBean.setLeftName("手动选择");
                commNewAlertBean.setLeftOnclikLinster(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commPhoneDialog.dismiss();
                        //使用默认城市
                        CitySharePencesUtils.getInstance().shareUserCity(CitySharePencesUtils.CITY_SAVE_NAME);
                        refushWebURl(context);
                    }
                });
                commNewAlertBean.setLeftShow(true);
                commNewAlertBean.setRightName("好");
                commNewAlertBean.setRightShow(true);
                commNewAlertBean.setRightOnclickLinster(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commPhoneDialog.dismiss();
                        //获取用户当前城市定位
                        String city = RHApplication.getLocationUtil().getCity();
                        // An empty city stores nothing and skips refushWebURl, so the dialog just
                        // closes.
                        if (!StringUtlis.isEmpty(city)) {
                            CitySharePencesUtils.getInstance().shareUserCity(city);
                            refushWebURl(context);
                        }
                    }
                });
                commPhoneDialog.show(commNewAlertBean);
            } else {
                final CommNewAlertDialog commPhoneDialog = new CommNewAlertDialog(context);
                CommNewAlertBean commNewAlertBean = new CommNewAlertBean();
                commNewAlertBean.setMainMsg("“兜礼”想使用你当前的位置，\n是否允许");
                commNewAlertBean.setManMsgShow(true);
                commNewAlertBean.setSubMsgShow(false);
                commNewAlertBean.setLeftShow(true);
                commNewAlertBean.setLeftName("否");
                commNewAlertBean.setLeftOnclikLinster(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commPhoneDialog.dismiss();
                        //使用默认城市
                        CitySharePencesUtils.getInstance().shareUserCity(CitySharePencesUtils.CITY_SAVE_NAME);
                        refushWebURl(context);
                    }
                });
                commNewAlertBean.setRightShow(true);
                commNewAlertBean.setRightName("是");
                // Unlike the left button, this one only stores CITY_SAVE_NAME and does not call
                // refushWebURl.
                commNewAlertBean.setRightOnclickLinster(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commPhoneDialog.dismiss();
                        //使用默认城市
                        CitySharePencesUtils.getInstance().shareUserCity(CitySharePencesUtils.CITY_SAVE_NAME);
                    }
                });
                commPhoneDialog.show(commNewAlertBean);
            }
        } else {
            // With a city already stored, a dialog appears only when location is not granted; both
            // of its buttons just dismiss and call refushWebURl, leaving the stored city
            // unchanged.
            if (!isOPen(context)) {
                final CommNewAlertDialog commPhoneDialog = new CommNewAlertDialog(context);
                CommNewAlertBean commNewAlertBean = new CommNewAlertBean();
                commNewAlertBean.setMainMsg("“兜礼”想使用你当前的位置，\n是否允许");
                commNewAlertBean.setManMsgShow(true);
                commNewAlertBean.setSubMsgShow(false);
                commNewAlertBean.setLeftName("取消");
                commNewAlertBean.setLeftOnclikLinster(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commPhoneDialog.dismiss();
                        refushWebURl(context);
                    }
                });
                commNewAlertBean.setLeftShow(true);
                commNewAlertBean.setRightName("确定");
                commNewAlertBean.setRightShow(true);
                commNewAlertBean.setRightOnclickLinster(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commPhoneDialog.dismiss();
                        refushWebURl(context);
                    }
                });
                commPhoneDialog.show(commNewAlertBean);
            }
        }
    }

    private void refushWebURl(Context context) {
        if (context instanceof MainActivity) {
        }
    }

    /**
     * 打开gps定位
     *
     * @param context
     */
    public final void openGPS(Context context) {
        // Builds an explicit broadcast to the settings app's widget provider with an ALTERNATIVE
        // category and a custom: data URI, then sends it through a PendingIntent; a cancelled
        // PendingIntent is only printed.
        Intent GPSIntent = new Intent();
        GPSIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * 照相机判断
     */
    public final boolean isOpenCarams(Context context) {
        // Opening the default camera and writing its parameters back counts as access; any
        // exception from open, getParameters or setParameters gives false.
        boolean isCan = false;
        Camera mCamera = null;
        Camera.Parameters mParameters;
        try {
            mCamera = Camera.open();
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
            isCan = true;
        } catch (Exception e) {
            isCan = false;
        }
        // The camera is released whether or not the probe succeeded, so it is not left held.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCan;
    }

    public void openPermissionDialog(final Context activity, String message) {
        // A message that StringUtlis.isEmpty treats as empty becomes an empty string, so the
        // dialog shows a blank main text.
        String showMsg = StringUtlis.isEmpty(message) ? "" : message;
        final CommNewAlertDialog commAlertDialog = new CommNewAlertDialog(activity);
        CommNewAlertBean commNewAlertBean = new CommNewAlertBean();
        commNewAlertBean.setManMsgShow(true);
        commNewAlertBean.setMainMsg(showMsg);
        commNewAlertBean.setLeftName("取消");
        commNewAlertBean.setLeftOnclikLinster(null);
        commNewAlertBean.setLeftShow(true);
        commNewAlertBean.setRightName("确定");
        // Confirming dismisses the dialog and opens the general system Settings screen, not this
        // app's own page; cancel gets a null listener.
        commNewAlertBean.setRightOnclickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commAlertDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                activity.startActivity(intent);
            }
        });
        commNewAlertBean.setRightShow(true);
        commAlertDialog.show(commNewAlertBean);
    }

    /**
     * 展示权限的统一框
     *
     * @param context
     * @param messageBody
     */
    public void showDialog(Context context, String messageBody) {
        // Same layout as openPermissionDialog, but both buttons get null listeners, so what a tap
        // does is left to CommNewAlertDialog.
        String content = StringUtlis.isEmpty(messageBody) ? "" : messageBody;
        final CommNewAlertDialog commPhoneDialog = new CommNewAlertDialog(context);
        CommNewAlertBean commNewAlertBean = new CommNewAlertBean();
        commNewAlertBean.setMainMsg(content);
        commNewAlertBean.setManMsgShow(true);
        commNewAlertBean.setSubMsgShow(false);
        commNewAlertBean.setLeftShow(true);
        commNewAlertBean.setLeftName("取消");
        commNewAlertBean.setLeftOnclikLinster(null);
        commNewAlertBean.setRightShow(true);
        commNewAlertBean.setRightOnclickLinster(null);
        commNewAlertBean.setRightName("确定");
        commPhoneDialog.show(commNewAlertBean);
    }

    /**
     * @Description:判断是否有SIM卡
     */
    public static boolean ishasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        boolean result = true;
        // Only SIM_STATE_ABSENT and SIM_STATE_UNKNOWN give false; every other state, including a
        // locked SIM such as SIM_STATE_PIN_REQUIRED, counts as present.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        return result;
    }

}
