/*
 * Mutable holder for five location values, each stored by its setter as a string without checks or
 * formatting. Callers must turn numbers into text before setting them, and any value never set
 * stays null.
 */
package com.evlarex.doooly.pullresh.rhdoooly;

/**
 * Device location reported to the web page, every value as text.
 */
public class WebLocationInfo {

    private String accuracy;
    private String altitude;
    /**
     * Latitude and longitude are separate strings, so their precision is whatever text the caller
     * produced.
     */
    private String latitude;
    private String longitude;
    private String speed;

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
