/*
 * Shows one store on an AMap 2D map, with its name, distance, address, phone and description in a
 * panel beneath. initTop reads the target coordinates and an IntoMapMsgBean from the launching
 * intent's extras. initNetData then fills the text panel. initMapData centers the camera and adds
 * two bitmap markers, one at the extras' "lat"/"lng" position and one labelled with the store.
 * Tapping the store marker or its info window opens a CommAmapAlertDailog for that store. The
 * MapView's lifecycle calls are forwarded from the matching activity callbacks.
 */
package com.evlarex.doooly.ui.mywrite.amap;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.evlarex.doooly.R;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.bean.IntoMapMsgBean;
import com.evlarex.doooly.permission.JurisdictionUtils;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.view.ScreenUtil;

public class AMapActivity extends Activity implements View.OnClickListener {

    private MapView gaode_map;
    private TextView amp_detail_distance;
    /**
     * Read from the "lat"/"lng" extras and left at 0 when absent; they place the location marker
     * and are zeroed again in onDestroy.
     */
    private double latitude = 0, longitude = 0;
    /**
     * Built from latitude/longitude in initMapData; the location button recenters the camera on
     * it.
     */
    LatLng initialLatlng = null;
    /**
     * Store position parsed from the bean; it stays null when no "data" extra arrives, and
     * initMapData moves the camera to it.
     */
    LatLng latLng = null;
    private AMap aMap;

    private ImageView amap_location_button, amap_addzoom_button, amap_removezoom_button;
    private LinearLayout amp_detail_lin, amap_top_lin;

    private RelativeLayout title_bg_rl;
    private TextView comm_top_title;
    private LinearLayout comm_top_leftbtn;
    /**
     * Starts as an empty bean so the store-name check in initTop has an object even without
     * extras; replaced by the "data" extra when one is present.
     */
    private IntoMapMsgBean intoMapMsgBean;

    private TextView amp_detail_title, amap_address, amap_phone, amap_time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amap_detail_layout);
        // Registers with AppManager only when the activity it reports as current is not already an
        // AMapActivity; finish() removes it again.
        if (!(AppManager.getAppManager().currentActivity() instanceof AMapActivity)) {
            AppManager.getAppManager().addActivity(this);
        }
        initTop();
        gaode_map = findViewById(R.id.gaode_map);
        // The MapView needs its own onCreate with the saved state before getMap is used, just as
        // the other lifecycle methods are forwarded below.
        gaode_map.onCreate(savedInstanceState);
        aMap = gaode_map.getMap();

        amap_location_button = findViewById(R.id.amap_location_button);
        amap_addzoom_button = findViewById(R.id.amap_addzoom_button);
        amap_removezoom_button = findViewById(R.id.amap_removezoom_button);

        amp_detail_lin = findViewById(R.id.amp_detail_lin);
        amap_top_lin = findViewById(R.id.amap_top_lin);

        amp_detail_title = findViewById(R.id.amp_detail_title);
        amp_detail_distance = findViewById(R.id.amp_detail_distance);
        amap_address = findViewById(R.id.amap_address);
        amap_phone = findViewById(R.id.amap_phone);
        amap_time = findViewById(R.id.amap_time);

        // Both panels scale with screen width; at 1080 px the detail panel is 1080*35/75 = 504 px
        // and the top bar is 1080*106/750 = 152 px, since integer division drops the .64.
        int dimensionPixelSize = getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) amp_detail_lin.getLayoutParams();
        layoutParams.height = dimensionPixelSize * 35 / 75;
        amp_detail_lin.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) amap_top_lin.getLayoutParams();
        layoutParams1.height = dimensionPixelSize * 106 / 750;
        amap_top_lin.setLayoutParams(layoutParams1);

        initData();
    }

    private void initTop() {
        title_bg_rl = (RelativeLayout) findViewById(R.id.title_bg_rl);
        ScreenUtil.setLayoutHeight(title_bg_rl, 88);
        comm_top_title = (TextView) findViewById(R.id.comm_top_title);
        ScreenUtil.setTextSize(comm_top_title, 17);
        comm_top_leftbtn = (LinearLayout) findViewById(R.id.comm_top_leftbtn);
        comm_top_leftbtn.setVisibility(View.VISIBLE);
        // The title bar is filled here, before initNetData runs, from the extras' title plus the
        // bean's store name.
        intoMapMsgBean = new IntoMapMsgBean();
        String titlestr = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            latitude = bundle.getDouble("lat", 0);
            longitude = bundle.getDouble("lng", 0);
            titlestr =  bundle.getString("title", "");
            // A title extra equal to this fixed string is dropped, so the bar then shows only the
            // store name.
            if(titlestr.equals("兜礼")){
                titlestr = "";
            }
            if(bundle.getSerializable("data") != null){
                IntoMapMsgBean intoMapMsgBean1 = (IntoMapMsgBean)bundle.getSerializable("data");
                if (intoMapMsgBean1 != null) {
                    intoMapMsgBean = intoMapMsgBean1;
                    try {
                        // Coordinates arrive as strings; a null or unparsable value falls back to
                        // (0,0) rather than leaving latLng null.
                        latLng = new LatLng(Double.parseDouble(intoMapMsgBean.getLatitude()), Double.parseDouble(intoMapMsgBean.getLongitude()));
                    }catch (Exception e){
                        try {
                            latLng = new LatLng(0.0,0.0);
                        }catch (Exception e1){
                            latLng = new LatLng(0.0,0.0);
                        }
                    }
                }
            }
        }
        // With a store name the bar shows title + name, for example "Nearby" + "Shop A" gives
        // "NearbyShop A"; otherwise the bare title, which may be empty.
        if(!StringUtlis.isEmpty(intoMapMsgBean.getStoreName())) {
            comm_top_title.setText(titlestr + intoMapMsgBean.getStoreName());
        }else{
            comm_top_title.setText(titlestr);
        }
    }

    /**
     * view转bitmap
     */
    private Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED specs let the view take its natural size, and layout applies that size, so
        // the drawing cache is built from a non-empty view; the returned bitmap is that cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    private void initData() {
        // Must run before initMapData, which reads amp_detail_title's text for the store marker
        // label.
        initNetData();
        initMapData();
        comm_top_leftbtn.setOnClickListener(this);
        amap_location_button.setOnClickListener(this);
        amap_addzoom_button.setOnClickListener(this);
        amap_removezoom_button.setOnClickListener(this);
        amap_phone.setOnClickListener(this);
    }

    /**
     * Every text field defaults to an empty string, so the panel is cleared even when the bean
     * lacks a value; the distance view stays hidden unless a distance is present.
     */
    private void initNetData() {
        amp_detail_distance.setVisibility(View.GONE);
        String title = "",address = "",phone = "",desc = "";
        if(intoMapMsgBean != null){
            if(!StringUtlis.isEmpty(intoMapMsgBean.getStoreName())){
                title = intoMapMsgBean.getStoreName();
            }
            if(!StringUtlis.isEmpty(intoMapMsgBean.getDistance())){
                String distance = intoMapMsgBean.getDistance();
                String distancestr = "";
                try{
                    double distanced = Double.parseDouble(distance);
                    // Distance is taken to be in kilometers: "0.35" shows as 350 m, while "2.46"
                    // is formatted as 2.5 km.
                    if(distanced < 1.0){
                        //小于1公里 用米
                        distancestr = "<big>" + (int)(distanced*1000) +"</big></b>m";
                    }else{
                        distancestr = String.format("<big>%.1f</big>km", distanced);
                    }

                    // Nearby stores, below 2 km, get a closer view: the zoom is set two levels
                    // below the map's maximum.
                    if (distanced < 2) {
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel() - 2));
                    }
                }catch (Exception e){
                    distancestr = "";
                }
                amp_detail_distance.setText(Html.fromHtml(distancestr));
                amp_detail_distance.setVisibility(View.VISIBLE);
            }
            if (!StringUtlis.isEmpty(intoMapMsgBean.getAddress())) {
                address = intoMapMsgBean.getAddress();
            }
            if (!StringUtlis.isEmpty(intoMapMsgBean.getPhoneNumber())) {
                phone = intoMapMsgBean.getPhoneNumber();
            }
            if(!StringUtlis.isEmpty(intoMapMsgBean.getDesc())){
                desc = intoMapMsgBean.getDesc();
            }
        }
        amp_detail_title.setText(Html.fromHtml(title));
        amap_address.setText(Html.fromHtml(address));
        amap_phone.setText(Html.fromHtml(phone));
        amap_time.setText(Html.fromHtml(desc));
    }

    private void initMapData() {

        initialLatlng= new LatLng(latitude, longitude);
        // This changes only the camera's center, so a zoom set in initNetData is kept.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);//删除默认按钮
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 矢量地图模式
        //添加中心点
        String title = amp_detail_title.getText().toString();
        LatLng latlng;
        try{
            // Parsed again from the bean, independently of latLng, with the same (0,0) fallback.
            latlng = new LatLng(Double.parseDouble(intoMapMsgBean.getLatitude()), Double.parseDouble(intoMapMsgBean.getLongitude()));
        }catch (Exception e){
            latlng = new LatLng(0,0);

        }
        View markerView_dqdw = View.inflate(this, R.layout.amap_item_dq_view, null);
        Bitmap bitmap_dq = convertViewToBitmap(markerView_dqdw);
        // Location marker at the extras' coordinates; it gets no attached object, so markOpenMap
        // ignores taps on it.
        aMap.addMarker(new MarkerOptions().position(initialLatlng)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap_dq))
                .draggable(true).period(-1));

        View markerView = View.inflate(this, R.layout.amap_item_view, null);
        ((TextView) markerView.findViewById(R.id.store_name)).setText(title);
        Bitmap bitmap = convertViewToBitmap(markerView);
        Marker marker = aMap.addMarker(new MarkerOptions().position(latlng)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                .draggable(true).period(-1));
        // The attached bean is what markOpenMap checks for and reads coordinates from.
        marker.setObject(intoMapMsgBean);
        marker.showInfoWindow();
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                markOpenMap(marker);
                // Returning false leaves the tap unconsumed, so the map's own marker handling
                // still runs after the dialog is opened.
                return false;
            }
        });
        aMap.setOnInfoWindowClickListener(listener);
    }

    AMap.OnInfoWindowClickListener listener = new AMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            markOpenMap(marker);
        }
    };

    private void markOpenMap(Marker marker) {
        // Only markers carrying an IntoMapMsgBean open the dialog, and only when that bean has
        // non-empty latitude and longitude strings.
        if (marker != null && marker.getObject() != null && marker.getObject() instanceof IntoMapMsgBean) {
            IntoMapMsgBean obj = (IntoMapMsgBean) marker.getObject();
            if (obj != null && !StringUtlis.isEmpty(obj.getLatitude()) && !StringUtlis.isEmpty(obj.getLongitude())) {
                // The dialog receives the coordinate strings as stored in the bean, not the parsed
                // LatLng.
                new CommAmapAlertDailog(AMapActivity.this, "", amp_detail_title.getText().toString(), obj.getLatitude(), obj.getLongitude()).show();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        gaode_map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gaode_map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        gaode_map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gaode_map.onDestroy();
        // Clears the stored position and bean after the MapView is destroyed.
        latitude = 0;
        longitude = 0;
        initialLatlng = null;
        latLng = null;
        intoMapMsgBean = null;
    }

    @Override
    public void onClick(View v) {
        int len;
        switch (v.getId()) {
            case R.id.amap_location_button:
                // Recenters on the location marker without changing zoom.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(initialLatlng));
                break;
            case R.id.amap_addzoom_button:
                // Zoom is truncated before stepping: from 15.7 it becomes 15 and zooms to 16; at
                // or above the maximum the tap does nothing.
                len = (int) aMap.getCameraPosition().zoom;
                if (len >= aMap.getMaxZoomLevel()) {
                    return;
                }
                aMap.moveCamera(CameraUpdateFactory.zoomTo(len + 1));
                break;
            case R.id.amap_removezoom_button:
                // Same truncation downward: 15.7 becomes 15 and zooms to 14; at or below the
                // minimum the tap does nothing.
                len = (int) aMap.getCameraPosition().zoom;
                if (len <= aMap.getMinZoomLevel()) {
                    return;
                }
                aMap.moveCamera(CameraUpdateFactory.zoomTo(len - 1));
                break;
            case R.id.comm_top_leftbtn:
                finish();
                break;
            case R.id.amap_phone:
                // The number is read back from the view, so it is the text left after
                // Html.fromHtml rendered the bean's phone value.
                String url = amap_phone.getText().toString();
                if(StringUtlis.isEmpty(url)){
                    return;
                }
                try {
                    Uri data = Uri.parse("tel:" + url);
                    // ACTION_DIAL opens the dialer with the number filled in.
                    Intent intent = new Intent(Intent.ACTION_DIAL, data);
                    ActivityCompat.checkSelfPermission(AMapActivity.this, Manifest.permission.CALL_PHONE);
                    startActivity(intent);
                }catch (Exception e){
                   // Any exception while starting the dial intent shows the app's permission
                   // dialog asking the user to enable the phone permission.
                   JurisdictionUtils.getInstance().openPermissionDialog(this,"<b>兜礼</b>未开启<b>电话</b>权限,不可拨打电话<br/><br/>-请在设置中开启");
                }
            default:
        }
    }

    @Override
    public void finish() {
        // Unregistering here covers both the back button in the top bar and any other call to
        // finish.
        AppManager.getAppManager().removeActivity(this);
        super.finish();
    }
}
