/*
 * Publishes a message. run reads the message service address from myapp. It then posts the message
 * text in the body, and the user id, target id, the YMessage's mgid and imgkey, a timestamp, the
 * token and a flag in the query string, to /app_publishMessage.do. A JSON code of "200" posts 4 to
 * the Handler, and any other code or a transport failure posts 5. The YMessage is only read for
 * its ids and is never changed here.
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
import com.zz.jyt.domain.YMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageThread extends Thread {

    private Handler mhandler;
    private String mgcontent;
    private String targetid;
    private MyApplication myapp;
    private YMessage message;
    private String url;
    private boolean isOpen;

    private static final int SEND_MSG_SUCCESSS = 4;
    private static final int SEND_MSG_FALL = 5;

    public SendMessageThread(Handler mhandler, MyApplication myapp, String mgcontent, String targetid, YMessage message, boolean isOpen) {
        this.mhandler = mhandler;
        this.myapp = myapp;
        this.mgcontent = mgcontent;
        this.targetid = targetid;
        this.message = message;
        this.isOpen = isOpen;
    }


    public void run() {
        url = myapp.getUserCR().getMsgsurl();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", myapp.getUserId_2());
        params.addBodyParameter("mgcontent", mgcontent);
        params.addQueryStringParameter("targetid", targetid);
        // mgid and imgkey come from the passed YMessage, so it must be non-null and already hold
        // both values before the thread starts.
        params.addQueryStringParameter("mgid", message.getMgid());
        params.addQueryStringParameter("imgkey", message.getImgkey());
        params.addQueryStringParameter("timestamp", myapp.getTimestamp());
        params.addQueryStringParameter("token", myapp.getToken());
        // flag always carries exactly one of two values: "1" when isOpen was true at construction,
        // and "0" otherwise.
        if (isOpen) {
            params.addQueryStringParameter("flag", "1");
        } else {
            params.addQueryStringParameter("flag", "0");
        }
        // 发送请求
        HttpUtils http = DemoContext.getHttp();
        http.configCurrentHttpCacheExpiry(10*1000);
        http.send(HttpRequest.HttpMethod.POST, url + "/app_publishMessage.do", params, new RequestCallBack<String>() {
            public void onFailure(HttpException error, String msg) {
                mhandler.sendEmptyMessage(SEND_MSG_FALL);
            }

            public void onSuccess(ResponseInfo<String> result) {
                if (result.statusCode == 200) {
                    String s = result.result.toString();
                    try {
                        JSONObject lcujson = new JSONObject(s);
                        // Only the exact text "200" counts as success. Every other code, including
                        // other 2xx values, posts 5.
                        if (lcujson.getString("code").equals("200")) {
                            mhandler.sendEmptyMessage(SEND_MSG_SUCCESSS);
                        } else {
                            mhandler.sendEmptyMessage(SEND_MSG_FALL);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
