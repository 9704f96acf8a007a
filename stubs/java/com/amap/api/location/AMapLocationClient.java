// Stand-in for the AMap location SDK (com.amap.api:location; a fix needs a phone's radios and AMap's servers): the device's part is the JVM property doooly.location=lat,lng,city.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * One fix per startLocation, delivered on the main thread: the position and city of the setting
 * doooly.location (e.g. "31.2304,121.4737,上海市"); error 12 without location permission and 13
 * (no fix) when the setting is absent, as the SDK reports them.
 */
public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        // One fix per start here, even where the options ask AMap for fixes at an interval.
        handler.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        });
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        String setting = System.getProperty("doooly.location");
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            location.errorCode = 12;
        } else if (setting == null) {
            location.errorCode = 13;
        } else {
            String[] parts = setting.split(",", 3);
            location.setLatitude(Double.parseDouble(parts[0]));
            location.setLongitude(Double.parseDouble(parts[1]));
            location.city = parts[2];
        }
        return location;
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
