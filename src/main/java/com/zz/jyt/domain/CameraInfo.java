/*
 * Serializable holder for one monitoring device: id, name, two address strings, a viewing-time
 * string and a list of times, each with a getter and setter except deviceState, which has only a
 * getter.
 */
package com.zz.jyt.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 监控设备。deviceState is never set, so it stays "".
 */
public class CameraInfo implements Serializable {
    /**
     * A fixed id keeps serialized instances readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    private String deviceId;
    private String deviceName;
    private String url;//hls地址
    private String playurl;//播放地址
    private String validtime;//可观看时间
    /**
     * Null until setValidtimes is called. The getter returns the stored list itself, so changing
     * it changes this object.
     */
    private ArrayList<String> validtimes;
    private String deviceState = "";

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public String getValidtime() {
        return validtime;
    }

    public void setValidtime(String validtime) {
        this.validtime = validtime;
    }

    public ArrayList<String> getValidtimes() {
        return validtimes;
    }

    public void setValidtimes(ArrayList<String> validtimes) {
        this.validtimes = validtimes;
    }

    public String getDeviceState() {
        return deviceState;
    }
}
