/*
 * Changes the signed-in user's password. run posts the user id, old password, new password and
 * token to clu/app_changePSW.do under the given base address. The reply becomes one empty Handler
 * message: a JSON code of "200" posts 0, "403" posts 1, and any other code, an unparsable body or
 * a transport failure posts 2.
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

public class PostPswThread extends Thread {

    private Handler mhandler;
    private String userId;
    private String oldPsw;
    private String newPsw;
    private String token;
    private String ip;

    /**
     * The Handler tells outcomes apart only by these what values, and they are private here, so
     * the receiving side must use the same numbers 0, 1 and 2 on its own.
     */
    private static final int CHANGE_PSW_SUCCESS = 0;
    private static final int RESULT_PSW_ERROR = 1;
    private static final int RESULT_PSW_NORESON = 2;

    public PostPswThread(Handler mhandler, String userId, String oldPsw, String newPsw, String token, String ip) {
        this.mhandler = mhandler;
        this.userId = userId;
        this.oldPsw = oldPsw;
        this.newPsw = newPsw;
        this.token = token;
        this.ip = ip;
    }

    public void run() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userId);
        params.addBodyParameter("password", oldPsw);
        params.addBodyParameter("newpsw", newPsw);
        params.addBodyParameter("token", token);
        // 发送请求
        HttpUtils http = DemoContext.getHttp();
        http.configCurrentHttpCacheExpiry(10*1000);
        // ip is joined to the endpoint with no separator, so it must already end with a slash.
        http.send(HttpRequest.HttpMethod.POST, ip + "clu/app_changePSW.do", params, new RequestCallBack<String>() {
            public void onFailure(HttpException error, String msg) {
                mhandler.sendEmptyMessage(RESULT_PSW_NORESON);
            }

            public void onSuccess(ResponseInfo<String> result) {
                if (result.statusCode == 200) {
                    String s = result.result.toString();
                    try {
                        JSONObject lcujson = new JSONObject(s);
                        // getString throws JSONException when "code" is absent, and the catch
                        // turns that into message 2. The comparison is on text, and org.json's
                        // getString converts a numeric 200 to "200", so both forms match.
                        if (lcujson.getString("code").equals("200")) {
                            mhandler.sendEmptyMessage(CHANGE_PSW_SUCCESS);
                        } else if (lcujson.getString("code").equals("403")) {
                            mhandler.sendEmptyMessage(RESULT_PSW_ERROR);
                        } else {
                            mhandler.sendEmptyMessage(RESULT_PSW_NORESON);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mhandler.sendEmptyMessage(RESULT_PSW_NORESON);
                    }
                }
            }
        });
    }
}
