/*
 * Holds a description and a latitude/longitude pair, plus the id from EntityBase. Coordinates that
 * are never set read as 0.0.
 */
package com.zz.jyt.domain;

/**
 * GPS定位信息，id 601/500 为服务器的错误码
 */
public class GpsDataInfo extends EntityBase {
    private String describ;
    private double latitude;
    private double longitude;

    public String getDescrib() {
        return describ;
    }

    public void setDescrib(String describ) {
        this.describ = describ;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
