/*
 * Holds process-wide session state (user results, token, timestamp, authority, rcid, coordinates,
 * server URLs, a refresh flag) in plain getter/setter pairs, and builds the emoji-tag-to-drawable
 * map used for chat faces. onCreate first initializes RongIM, but only in the main or push
 * process. It then fills the face map and finally obtains the DemoContext singleton and
 * initializes it with this application. A null singleton aborts startup with a RuntimeException.
 * Activities reach this state by casting getApplication(), as ParkCountDetailActivity does.
 */
package com.zz.jyt.core.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.zz.jyt.R;
import com.zz.jyt.domain.UserCMUReslut;
import com.zz.jyt.domain.UserLCUReslut;

import io.rong.imkit.RongIM;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyApplication extends Application {

    private String userId;
    private String ip;
    private boolean isRefresh;
    private String token,timestamp,authority,rcid;
    private String vasurl;
    private double latitude,longitude;
    private String rcserver;
    private String platformUrl;

    private UserLCUReslut userLR;
    private UserCMUReslut userCR;

    DemoContext mContext;
    @Override
    public void onCreate() {
        super.onCreate();

        // Application.onCreate runs once in every process of the app, so the name check limits
        // RongIM.init to the "com.zz.jyt" and "io.rong.push" processes; a null process name
        // matches neither and skips the init.
        if ("com.zz.jyt".equals(getCurProcessName(getApplicationContext()))
                ||"io.rong.push".equals(getCurProcessName(getApplicationContext()))) {
            RongIM.init(this);
        }

        // The face map does not depend on DemoContext, so it is ready even if the singleton check
        // below throws.
        initFaceMap();
        mContext = DemoContext.getInstance();
        // A null singleton stops startup here instead of leaving mContext null for later callers.
        if (mContext == null) {
            throw new RuntimeException("初始化异常");
        }
        mContext.init(this);

    }

    /**
     * LinkedHashMap keeps insertion order, so iterating yields face_01 through face_60 and then
     * niukou, the order they are put. The field initializer runs before onCreate, so the map
     * exists when initFaceMap fills it.
     */
    private Map<String, Integer> mFaceMap = new LinkedHashMap<>();


    /**
     * Maps each bracketed tag text to a drawable resource id, 61 entries in all; running it again
     * only overwrites the same keys with the same values.
     */
    private void initFaceMap() {
        mFaceMap.put("[微笑]", R.drawable.face_01);
        mFaceMap.put("[憋嘴]", R.drawable.face_02);
        mFaceMap.put("[色]", R.drawable.face_03);
        mFaceMap.put("[发呆]", R.drawable.face_04);
        mFaceMap.put("[得意]", R.drawable.face_05);
        mFaceMap.put("[流泪]", R.drawable.face_06);
        mFaceMap.put("[害羞]", R.drawable.face_07);
        mFaceMap.put("[闭嘴]", R.drawable.face_08);
        mFaceMap.put("[睡]", R.drawable.face_09);
        mFaceMap.put("[大哭]", R.drawable.face_10);
        mFaceMap.put("[尴尬]", R.drawable.face_11);
        mFaceMap.put("[发怒]", R.drawable.face_12);
        mFaceMap.put("[调皮]", R.drawable.face_13);
        mFaceMap.put("[呲牙]", R.drawable.face_14);
        mFaceMap.put("[惊讶]", R.drawable.face_15);
        mFaceMap.put("[难过]", R.drawable.face_16);
        mFaceMap.put("[酷]", R.drawable.face_17);
        mFaceMap.put("[冷汗]", R.drawable.face_18);
        mFaceMap.put("[抓狂]", R.drawable.face_19);
        mFaceMap.put("[吐]", R.drawable.face_20);
        mFaceMap.put("[偷笑]", R.drawable.face_21);
        mFaceMap.put("[愉快]", R.drawable.face_22);
        mFaceMap.put("[白眼]", R.drawable.face_23);
        mFaceMap.put("[傲慢]", R.drawable.face_24);
        mFaceMap.put("[饥饿]", R.drawable.face_25);
        mFaceMap.put("[困]", R.drawable.face_26);
        mFaceMap.put("[惊恐]", R.drawable.face_27);
        mFaceMap.put("[流汗]", R.drawable.face_28);
        mFaceMap.put("[憨笑]", R.drawable.face_29);
        mFaceMap.put("[悠闲]", R.drawable.face_30);
        mFaceMap.put("[奋斗]", R.drawable.face_31);
        mFaceMap.put("[咒骂]", R.drawable.face_32);
        mFaceMap.put("[疑问]", R.drawable.face_33);
        mFaceMap.put("[嘘]", R.drawable.face_34);
        mFaceMap.put("[晕]", R.drawable.face_35);
        mFaceMap.put("[疯了]", R.drawable.face_36);
        mFaceMap.put("[衰]", R.drawable.face_37);
        mFaceMap.put("[骷髅]", R.drawable.face_38);
        mFaceMap.put("[敲打]", R.drawable.face_39);
        mFaceMap.put("[再见]", R.drawable.face_40);
        mFaceMap.put("[擦汗]", R.drawable.face_41);
        mFaceMap.put("[抠鼻]", R.drawable.face_42);
        mFaceMap.put("[鼓掌]", R.drawable.face_43);
        mFaceMap.put("[糗大了]", R.drawable.face_44);
        mFaceMap.put("[坏笑]", R.drawable.face_45);
        mFaceMap.put("[左哼哼]", R.drawable.face_46);
        mFaceMap.put("[右哼哼]", R.drawable.face_47);
        mFaceMap.put("[哈欠]", R.drawable.face_48);
        mFaceMap.put("[鄙视]", R.drawable.face_49);
        mFaceMap.put("[委屈]", R.drawable.face_50);
        mFaceMap.put("[快哭了]", R.drawable.face_51);
        mFaceMap.put("[阴险]", R.drawable.face_52);
        mFaceMap.put("[亲亲]", R.drawable.face_53);
        mFaceMap.put("[吓]", R.drawable.face_54);
        mFaceMap.put("[可怜]", R.drawable.face_55);
        mFaceMap.put("[菜刀]", R.drawable.face_56);
        mFaceMap.put("[西瓜]", R.drawable.face_57);
        mFaceMap.put("[啤酒]", R.drawable.face_58);
        mFaceMap.put("[篮球]", R.drawable.face_59);
        mFaceMap.put("[乒乓]", R.drawable.face_60);
        mFaceMap.put("[纽扣]", R.drawable.niukou);

    }

    /**
     * Matches this process's pid against the running-process list and returns that entry's name,
     * or null when no entry has the pid.
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Returns the live map itself, so changes made by a caller affect every other caller. It
     * returns null rather than an empty map, which happens only before initFaceMap has run, so
     * callers must check for null.
     */
    public Map<String, Integer> getFaceMap() {
        if (!mFaceMap.isEmpty()) {
            return mFaceMap;
        } else {
            return null;
        }
    }
    public UserLCUReslut getUserLR(){
        return userLR;
    }
    public void setUserLR(UserLCUReslut r){
        userLR=r;
    }
    public UserCMUReslut getUserCR(){
        return userCR;
    }
    public void setUserCR(UserCMUReslut r){
        userCR=r;
    }
    public String getPlatformUrl() {
        return platformUrl;
    }
    public void setPlatformUrl(String url){
        platformUrl=url;
    }
    /**
     * Returns the userId stored by setUserId.
     */
    public String getUserId_2() {
        return userId;
    }
    public void setUserId(String id){
        userId=id;
    }
    public String getIp() {
        return ip;
    }
    public void setIp(String ip){
        this.ip=ip;
    }
    /**
     * ParkCountDetailActivity sets this flag to true after a successful manual sign-in; nothing in
     * this class clears it.
     */
    public boolean isRefresh() {
        return isRefresh;
    }
    public void setRefresh(boolean isRefresh){
        this.isRefresh=isRefresh;
    }
    public String getToken() {
        return token;
    }
    public void setToken(String token){
        this.token=token;
    }
    public String getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(String timestamp){
        this.timestamp=timestamp;
    }
    public String getAuthority() {
        return authority;
    }
    public void setAuthority(String authority){
        this.authority=authority;
    }
    public String getRcid() {
        return rcid;
    }
    public void setRcid(String rcid){
        this.rcid=rcid;
    }
    public String getVasurl() {
        return vasurl;
    }
    public void setVasurl(String vasurl){
        this.vasurl=vasurl;
    }
    public double getLatitude() {
        return latitude;
    }
    public void setLatitude(double latitude){
        this.latitude=latitude;
    }
    public double getLongitude() {
        return longitude;
    }
    public void setLongitude(double longitude){
        this.longitude=longitude;
    }
    public String getRcserver() {
        return rcserver;
    }
    public void setRcserver(String rcserver){
        this.rcserver=rcserver;
    }
}
