/*
 * Runs one-shot AMap location fixes behind a lazily created singleton and caches the last result's
 * coordinates, city and address in fields that the getters read. startLocation builds the client
 * on demand from getDefaultOption. Each callback in locationListener first stops and destroys the
 * client, so every fix needs a fresh startLocation call. After caching, the listener broadcasts
 * LOCATION_ACTION with the values when a city-selection screen is showing. If the foreground
 * activity is a WebViewActivity, it also hands a JSON string to the LocationReturnListener
 * registered by the one-argument startLocation.
 */
package com.evlarex.doooly.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.jpush.LocalBroadcastManager;
import com.evlarex.doooly.ui.mywrite.SelectCityFragmentActivity;
import com.evlarex.doooly.ui.mywrite.SelectCityInHomeActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.SharedPreferenceUtil;

public class LocactionGdUtil{
	
	private static final String TAG = LocactionGdUtil.class.getSimpleName();
	/**
	 * Single shared instance created by the first getInstance call and never reset, so the context
	 * given then is the one the client keeps using.
	 */
	private static LocactionGdUtil locationUitl;
	private Context context;
	private String localCity;
    private String address;
    private AMapLocation aMapLocation;

	/**
	 * Only contexts[0] of the first call is used, so that call must pass at least one context;
	 * later calls may pass none because the stored instance is returned.
	 */
	public static LocactionGdUtil getInstance(Context... contexts) {
		if (locationUitl == null) {
			locationUitl = new LocactionGdUtil(contexts[0]);
		}
		return locationUitl;
	}
	
	private LocactionGdUtil(Context context) {
		this.context = context;
	}

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	
	private void initLocation() {
		// 初始化client
		locationClient = new AMapLocationClient(context);
		locationOption = getDefaultOption();
		// 设置定位参数
		locationOption.setHttpTimeOut(Long.valueOf(1200));
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
	}
	
	private LocationReturnListener locationReturnListener;

	/**
	 * Registers the receiver of the JSON result for the next fix; the client is rebuilt here if a
	 * previous fix destroyed it.
	 */
	public void startLocation( LocationReturnListener locationReturnListener) {
		this.locationReturnListener = locationReturnListener;
		if(locationClient==null) {
			initLocation();
		}
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}

	/**
	 * Starts a fix with no JSON receiver: any listener left by the other overload is cleared, so
	 * the WebViewActivity branch of the callback sends nothing.
	 */
	public void startLocation( ) {
		if(locationReturnListener!=null){
			locationReturnListener = null;
		}
		if(locationClient==null) {
			initLocation();
		}
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}
	
	/**
	 * Builds high-accuracy options with address lookup and a single fix per start, which matches
	 * the listener tearing the client down after each result.
	 */
	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
		mOption.setGpsFirst(false);// 可选，设置是否gps优先，只在高精度模式下有效。默认关闭
		mOption.setHttpTimeOut(30000);// //可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
		mOption.setInterval(2000);// 可选，设置定位间隔。默认为2秒
		mOption.setNeedAddress(true);// 可选，设置是否返回逆地理地址信息。默认是true
		mOption.setOnceLocation(true);// 可选，设置是否单次定位。默认是false
		mOption.setOnceLocationLatest(false);// 可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
		// 可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
		mOption.setSensorEnable(false);// 可选，设置是否使用传感器。默认是false
		mOption.setWifiScan(true); // 可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
		mOption.setLocationCacheEnable(false); // 可选，设置是否使用缓存定位，默认为true

		return mOption;
	}

	public void stopLocation() {
		Logs.d(TAG, "stopLocation()...");
		if (null != locationClient) {
			locationClient.stopLocation();
		}
		// destroyLocation sets locationClient to null, which is what makes the next startLocation
		// call initLocation again.
		destroyLocation();
	}
	/**
	 * 销毁定位
	 */
	private void destroyLocation() {
		Logs.d(TAG, "destroyLocation().....");
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}
	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// The client is stopped and destroyed before the result is handled, so any later fix
			// needs another startLocation.
			stopLocation();
			if(amapLocation != null) {
				// On an error code or a null result, address and city become empty strings and the
				// local amapLocation is nulled so the JSON branch below reports failure; Latitude
				// and Longitude keep their previous values.
				if (amapLocation.getErrorCode() == 0) {
					aMapLocation = amapLocation;
					Latitude = amapLocation.getLatitude();
					Longitude = amapLocation.getLongitude();
					address = amapLocation.getAddress();
					localCity = amapLocation.getCity();
				} else {
					aMapLocation = null;
					address = "";
					localCity = "";
					amapLocation = null;
				}
			}else{
				aMapLocation = null;
				address = "";
				localCity = "";
				amapLocation = null;
			}
			// The home city screen takes precedence, so at most one LOCATION_ACTION broadcast goes
			// out. Coordinates are sent as text, so a Latitude never set is sent as "null" and a
			// Longitude never set as "0.0".
			if(SelectCityInHomeActivity.isShow) {
				Logs.d(TAG,"LocationGdUtils selectCItyINHOmeActivity make");
				Bundle bundle = new Bundle();
				bundle.putString("Latitude",""+Latitude);
				bundle.putString("Longitude",""+Longitude);
				bundle.putString("Address",address);
				bundle.putString("LocalCity",localCity);
				Intent intent = new Intent("LOCATION_ACTION");
				intent.putExtras(bundle);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

			}else if(SelectCityFragmentActivity.isShow){
				Logs.d(TAG,"locationGDUtils SelectCityFragmentActivity make");
				Bundle bundle = new Bundle();
				bundle.putString("Latitude",""+Latitude);
				bundle.putString("Longitude",""+Longitude);
				bundle.putString("Address",address);
				bundle.putString("LocalCity",localCity);
				Intent intent = new Intent("LOCATION_ACTION");
				intent.putExtras(bundle);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
					// The JSON reply is skipped when the foreground activity is not a
					// WebViewActivity, when it is finishing, or when no listener is registered.
					if (AppManager.getAppManager().currentActivity() instanceof WebViewActivity) {
						if(AppManager.getAppManager().currentActivity().isFinishing()){
							return;
						}
						if (locationReturnListener != null) {
							if (amapLocation != null) {// 定位成功
								// Success reply: code "1000" with accuracy, altitude, latitude,
								// longitude and speed, every value quoted as a string, and an
								// empty msg; for example, latitude 31.2 becomes "latitude":"31.2".
								String returnStr = "{" + "\"code\":" + "\"" + 1000 + "\"," + "\"data\":{" + "\"accuracy\":" + "\"" + amapLocation.getAccuracy() + "\"," + "\"altitude\":" + "\"" + amapLocation.getAltitude() + "\"," + "\"latitude\":\"" + amapLocation.getLatitude() + "\"," + "\"longitude\":\"" + amapLocation.getLongitude() + "\"," + "\"speed\":\"" + amapLocation.getSpeed() + "\"},\"msg\":\"\"}";
								locationReturnListener.returnLocation(returnStr);
							} else {
								// Failure reply: code "500", empty data, and a message asking the
								// user to check network or GPS settings.
								String returnStr = "{" + "\"code\":" + "\"" + 500 + "\"," + "\"data\":\"\"," + "\"msg\":\"定位失败,请检查网络或GPS设置\"" + "}";
								locationReturnListener.returnLocation(returnStr);
							}
						}
			}
		}
	};

	/**
	 * Public and written only by a successful fix; Latitude starts as null while Longitude starts
	 * at 0.0.
	 */
	public Double Latitude;
	public Double Longitude=0.0;

	public Double getLongitude() {
		return Longitude;
	}
	public Double getLatitude() {
		return Latitude;
	}
	public String getCity(){
		return localCity;
	}

	public String getAddress() {
		return address;
	}

	public AMapLocation getAmpLocation() {
		return aMapLocation;
	}

	/**
	 * Replaces the cached city with the value stored under "localCity" in shared preferences, or
	 * an empty string when none is stored, then logs the cached values.
	 */
	private  void getLocaiton() {
		localCity = SharedPreferenceUtil.getInfoFromShared("localCity","");
		Logs.d("TAG","获取位置-->"+Longitude+","+Latitude+" "+address+"\n省  "+ "城市 "+localCity );
	}
	
	/**
	 * Receives the JSON reply built in locationListener; only one receiver is held at a time.
	 */
	public interface LocationReturnListener {
		void returnLocation(String json);
	}

}
