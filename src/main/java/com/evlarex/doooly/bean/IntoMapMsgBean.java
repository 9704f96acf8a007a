/*
 * Read-only store record: seven text members with getters and no setters, so the values are fixed
 * once the record is filled.
 */
package com.evlarex.doooly.bean;

/**
 * Store shown on the map; coordinates and the distance in km are kept as text.
 */
public class IntoMapMsgBean extends RHBaseVo {

    private String storeName;
    private String address;
    /**
     * Like the coordinates below, this is text; a caller that needs a number must parse it and
     * handle null or non-numeric values.
     */
    private String distance;
    private String latitude;
    private String longitude;
    private String phoneNumber;
    private String desc;

    public String getStoreName() {
        return storeName;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDesc() {
        return desc;
    }
}
