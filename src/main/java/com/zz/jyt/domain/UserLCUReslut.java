/*
 * Holds the login reply, which fastjson maps from JSON properties with the same names in
 * FindInfoService.getLCUReslut. It covers user and IM ids, a session id, the area code, app
 * version and download info, a loading image, a timestamp, a token and several server addresses.
 * Most getters turn null into "".
 */
package com.zz.jyt.domain;

import java.io.Serializable;

public class UserLCUReslut implements Serializable {

    private String userid;//用户id
    private String rcid;//融云id
    private String tokenid;//session的唯一标识
    private String areacode;//用户地区代码
    private String appversion;//app版本
    private String appurl;//app下载地址根地址
    private String adid;//加载图id
    private String appdes;//描述
    private String adurl;//加载图地址
    private String timestamp;//时间戳
    private String token;

    private String serverip;//服务器地址
    private String serverport;//服务器端口
    private String url;//地址
    private String serverurl;
    private String vasurl;//增值服务地址
    private String shopurl;//商城地址

    public String getUserid() {
        return userid == null ? "" : userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getRcid() {
        return rcid == null ? "" : rcid;
    }

    public void setRcid(String rcid) {
        this.rcid = rcid;
    }

    public String getTokenid() {
        return tokenid == null ? "" : tokenid;
    }

    public void setTokenid(String tokenid) {
        this.tokenid = tokenid;
    }

    public String getAreacode() {
        return areacode == null ? "" : areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getAppversion() {
        return appversion == null ? "" : appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getAppurl() {
        return appurl == null ? "" : appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public String getAdid() {
        return adid == null ? "" : adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getAdurl() {
        return adurl == null ? "" : adurl;
    }

    public void setAdurl(String adurl) {
        this.adurl = adurl;
    }

    public String getServerip() {
        return serverip == null ? "" : serverip;
    }

    public void setServerip(String serverip) {
        this.serverip = serverip;
    }

    public String getServerport() {
        return serverport == null ? "" : serverport;
    }

    public void setServerport(String serverport) {
        this.serverport = serverport;
    }

    public String getTimestamp() {
        return timestamp == null ? "" : timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getServerurl() {
        return serverurl == null ? "" : serverurl;
    }

    public void setServerurl(String serverurl) {
        this.serverurl = serverurl;
    }

    /**
     * Unlike most getters here, this returns null when the value is unset.
     */
    public String getVasurl() {
        return vasurl;
    }

    public void setVasurl(String vasurl) {
        this.vasurl = vasurl;
    }

    /**
     * Returns null when unset, like getVasurl.
     */
    public String getAppdes() {
        return appdes;
    }

    public void setAppdes(String appdes) {
        this.appdes = appdes;
    }

    public String getShopurl() {
        // Writes "" back into the field, so after the first read the object keeps "" rather than
        // null.
        if(shopurl == null){
            shopurl = "";
        }
        return shopurl;
    }

    public void setShopurl(String shopurl) {
        this.shopurl = shopurl;
    }
}
