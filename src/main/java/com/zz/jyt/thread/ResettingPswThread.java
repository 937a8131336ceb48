/*
 * Resets an account password by username. run posts the username and new password to
 * clu/app_findPSW.do and answers the Handler with one of two empty messages. Only a JSON code of
 * "200" posts 11. Any other code, a missing code, an unparsable body or a transport failure posts
 * 12.
 */
package com.zz.jyt.thread;

import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zz.jyt.core.activity.DemoContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：请主动发起重置密码请求~!
 */
public class ResettingPswThread extends Thread {

    private Handler mhandler;
    private String username;
    private String newPsw;
    /**
     * 11 and 12 are the what values read by the caller's Handler. 11 is also the number
     * RegisterLCUThread posts for a different outcome, so one Handler serving both threads cannot
     * tell them apart by what alone.
     */
    private static final int RESETTING_SUCCESS = 11;
    private static final int RESETTING_FAIL = 12;

    public ResettingPswThread(Handler mhandler, String username, String newPsw) {
        this.mhandler = mhandler;
        this.username = username;
        this.newPsw = newPsw;
    }

    public void run() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", newPsw);
        HttpUtils http = DemoContext.getHttp();
        http.configCurrentHttpCacheExpiry(10*1000);
        // This uses the same lookup as registration: the jyt.account.url property or the built-in
        // default, with the endpoint appended directly.
        String ip = System.getProperty("jyt.account.url", "http://203.0.113.1:8080/");
        http.send(HttpRequest.HttpMethod.POST, ip + "clu/app_findPSW.do", params, new RequestCallBack<String>() {
            public void onFailure(HttpException error, String msg) {
                mhandler.sendEmptyMessage(RESETTING_FAIL);
            }

            public void onSuccess(ResponseInfo<String> result) {
                if (result.statusCode == 200) {
                    String s = result.result.toString();
                    try {
                        JSONObject lcujson = new JSONObject(s);
                        if (lcujson.getString("code").equals("200")) {
                            mhandler.sendEmptyMessage(RESETTING_SUCCESS);
                        } else {
                            mhandler.sendEmptyMessage(RESETTING_FAIL);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mhandler.sendEmptyMessage(RESETTING_FAIL);
                    }
                }
            }
        });
    }
}
