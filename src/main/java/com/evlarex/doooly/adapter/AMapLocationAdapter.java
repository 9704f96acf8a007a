/*
 * Builds the info window for AMap markers. getInfoWindow first copies the marker's position,
 * snippet and title into fields, then inflates a view that shows only the title.
 */
package com.evlarex.doooly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.evlarex.doooly.R;
import com.evlarex.doooly.application.RHApplication;

public class AMapLocationAdapter implements AMap.InfoWindowAdapter{

    /**
     * This default context is replaced by the one the constructor receives.
     */
    private Context mContext = RHApplication.getInstance().getBaseContext();
    private TextView store_name;
    private LatLng latLng;
    private String snippet;
    private String agentName;

    public AMapLocationAdapter (Context mContext){
        this.mContext = mContext;
    }


    @Override
    public View getInfoWindow(Marker marker) {
        // initData must run first, because initView reads agentName from it.
        initData(marker);
        return initView();
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null, so the only custom content is the view built by getInfoWindow.
        return null;
    }

    private void initData(Marker marker) {
        latLng = marker.getPosition();
        snippet = marker.getSnippet();
        agentName = marker.getTitle();
    }

    private View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.amap_item_view,null);
        store_name = (TextView)view.findViewById(R.id.store_name);
        store_name.setText(agentName);
        return view;
    }

}
