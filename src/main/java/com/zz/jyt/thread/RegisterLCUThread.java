/*
 * Registers a new account. run posts the username, password and nickname to clu/app_regUser.do and
 * reports the result to the Handler as an empty message. A JSON code of "200" posts 9, "506" posts
 * 11, any other code or an unparsable body posts 10, and a transport failure posts 2.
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
 * 功能：请主动请求注册接口，开启子线程完成用户注册~!
 */
public class RegisterLCUThread extends Thread {

    private Handler mhandler;
    private String username;
    private String psw;
    private String nickname;

    /**
     * These what values are the whole contract with the Handler. The value 2 is posted for any
     * HttpException that reaches onFailure, not just a timeout.
     */
    private static final int LOGIN_FAIL_TIMEOUT = 2;
    private static final int REG_SUCCESS = 9;
    private static final int REG_FAIL = 10;
    private static final int REG_AlREADY=11;

    public RegisterLCUThread(Handler mhandler, String username, String psw, String nickname) {
        this.mhandler = mhandler;
        this.username = username;
        this.psw = psw;
        this.nickname = nickname;
    }

    public void run() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", psw);
        params.addBodyParameter("nickname", nickname);
        HttpUtils http = DemoContext.getHttp();
        http.configCurrentHttpCacheExpiry(10*1000);
        // The base address comes from the jyt.account.url system property and falls back to the
        // built-in default when that property is unset. It must end with a slash because the
        // endpoint path is appended directly.
        String ip = System.getProperty("jyt.account.url", "http://203.0.113.1:8080/");
        http.send(HttpRequest.HttpMethod.POST, ip + "clu/app_regUser.do", params, new RequestCallBack<String>() {
            public void onFailure(HttpException error, String msg) {
                mhandler.sendEmptyMessage(LOGIN_FAIL_TIMEOUT);
            }

            public void onSuccess(ResponseInfo<String> result) {
                if (result.statusCode == 200) {
                    String s = result.result.toString();
                    try {
                        JSONObject lcujson = new JSONObject(s);
                        if (lcujson.getString("code").equals("200")) {
                            mhandler.sendEmptyMessage(REG_SUCCESS);
                        } else if(lcujson.getString("code").equals("506")){
                            mhandler.sendEmptyMessage(REG_AlREADY);
                        }else {
                            mhandler.sendEmptyMessage(REG_FAIL);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mhandler.sendEmptyMessage(REG_FAIL);
                    }
                }
            }
        });
    }
}
