// Stand-in for the AMap location SDK (com.amap.api:location): a fix as AMapLocationClient's stand-in reports it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    int errorCode;
    String city = "";
    String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 for a fix; otherwise the SDK's error code (12 no permission, 13 no fix). */
    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
