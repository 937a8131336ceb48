/*
 * Submits a sign record for one student in a class on a given date. run sends classid, studentid,
 * date, the user id, a timestamp and the token in the query string, and the free-text desc in the
 * body, to /app_submitShuttle.do under myapp.getPlatformUrl(). The JSON reply becomes one empty
 * Handler message: code "200" posts 0, "403" posts 2, and any other code, an unparsable body or a
 * transport failure posts 1.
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
import com.zz.jyt.core.activity.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：请主动请求签到接口，开启子线程签到
 */
public class SignThread extends Thread {

    private Handler mhandler;
    private String classid;
    private String studentid;
    private String date;
    private String desc;
    private MyApplication myapp;

    /**
     * 0, 1 and 2 are the what values the caller's Handler switches on. 2 stays separate from the
     * generic failure 1, so a 403 reply can be reported on its own.
     */
    private static final int SIGN_SUCCESSS = 0;
    private static final int SIGN_FALL = 1;
    private static final int SIGN_No_CARD = 2;

    public SignThread(Handler mhandler, MyApplication myapp, String classid,
                      String studentid, String date, String desc) {
        this.mhandler = mhandler;
        this.myapp = myapp;
        this.classid = classid;
        this.studentid = studentid;
        this.date = date;
        this.desc = desc;
    }

    public void run() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("classid", classid);
        params.addQueryStringParameter("studentid", studentid);
        params.addQueryStringParameter("date", date);
        // desc is the only body field. The identifiers and credentials all go in the query string.
        params.addBodyParameter("desc", desc);
        params.addQueryStringParameter("userid", myapp.getUserId_2());
        params.addQueryStringParameter("timestamp", myapp.getTimestamp());
        params.addQueryStringParameter("token", myapp.getToken());
        // 发送请求
        HttpUtils http = DemoContext.getHttp();
        http.configCurrentHttpCacheExpiry(10 * 1000);
        // The base here is getPlatformUrl, not the message address the comment and message threads
        // use. The path is appended with a leading slash.
        http.send(HttpRequest.HttpMethod.POST,
                myapp.getPlatformUrl() + "/app_submitShuttle.do", params,
                new RequestCallBack<String>() {
                    public void onFailure(HttpException error, String msg) {
                        mhandler.sendEmptyMessage(SIGN_FALL);
                    }

                    public void onSuccess(ResponseInfo<String> result) {
                        if (result.statusCode == 200) {
                            String s = result.result.toString();
                            try {
                                JSONObject lcujson = new JSONObject(s);
                                if (lcujson.getString("code").equals("200")) {
                                    mhandler.sendEmptyMessage(SIGN_SUCCESSS);
                                } else if (lcujson.getString("code").equals("403")) {
                                    mhandler.sendEmptyMessage(SIGN_No_CARD);
                                } else {
                                    mhandler.sendEmptyMessage(SIGN_FALL);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mhandler.sendEmptyMessage(SIGN_FALL);
                            }
                        }
                    }
                });
    }
}
