package com.evlarex.doooly.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device and app information.
 */
public class AndroidUtil {

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 3 dp at density 2.625 is 7.875 + 0.5 = 8.375, which gives 8.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * versionName of this app, or "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The ANDROID_ID of the device.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A UUID built from ANDROID_ID, the IMEI and the SIM serial. Throws SecurityException when
     * READ_PHONE_STATE is not granted, so callers also use it as a probe of that permission.
     * From Android 10 on the IMEI and SIM serial are not readable by apps and only ANDROID_ID is
     * used.
     */
    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    public static String getDeviceUUID(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // Callers rely on this throw to tell whether the permission is granted.
            throw new SecurityException("READ_PHONE_STATE is not granted");
        }
        String tmDevice = "";
        String tmSerial = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // "" + null yields "null", so a missing IMEI or SIM serial still hashes to a fixed
            // string.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
        }
        String androidId = "" + getDeviceId(context);
        // The high 64 bits come from the ANDROID_ID hash. The low 64 bits hold the IMEI hash in
        // the upper half and the SIM hash in the lower half.
        UUID uuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
        return uuid.toString();
    }

    /**
     * Device model, e.g. "Pixel 6".
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }
}
