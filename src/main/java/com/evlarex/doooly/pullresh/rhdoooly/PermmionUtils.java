/*
 * Answers two location questions for callers: whether the app holds both coarse and fine location
 * permission, and whether the GPS or network location provider is switched on; getInstance hands
 * out one lazily created shared object.
 */
package com.evlarex.doooly.pullresh.rhdoooly;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermmionUtils {
	private static PermmionUtils manager;

	/**
	 * Synchronized so that two threads racing on the first call cannot each create their own
	 * instance.
	 */
	public static synchronized PermmionUtils getInstance() {
		if (manager == null) {
			manager = new PermmionUtils();
		}
		return manager;
	}

	/***
	 * 检查获取地域信息权限
	 * 
	 * @param context
	 * @return
	 */
	public boolean isLocationPermmion(Context context) {
		// Below API 23, permissions are granted at install time, so there is nothing to check at
		// run time.
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		}
		boolean permmionLocation = true;
		// Both permissions are required: if either coarse or fine is missing, the result is false.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permmionLocation = false;
		}
		return permmionLocation;
	}

	/***
	 * 检查手机是否打开GPS定位
	 * 
	 * @param context
	 * @return
	 */
	public boolean isOPenGPS(Context context) {
		boolean isGpsEnabled = true;
		LocationManager loctionManager = (LocationManager) context.getSystemService(Service.LOCATION_SERVICE);
		boolean gps = loctionManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = loctionManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Network location alone counts as enabled, so a device with GPS off but network location
		// on returns true.
		if (gps || network) {
			isGpsEnabled = true;
		} else {
			isGpsEnabled = false;
		}
		return isGpsEnabled;
	}

}
