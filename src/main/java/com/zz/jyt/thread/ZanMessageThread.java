/*
 * Posts a request to /app_praiseMessage.do for one message, using the message service address from
 * myapp. The user id, the YMessage's mgid and authorid, a timestamp and the token all go in the
 * query string. A JSON code of "200" posts 4, "409" posts 6, and any other code, an unparsable
 * body or a transport failure posts 5.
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

public class ZanMessageThread extends Thread {

    private Handler mhandler;
    private YMessage message;
    private MyApplication myapp;
    private String url;


    /**
     * 4 and 5 are the same what values SendMessageThread uses, so a Handler shared by both cannot
     * tell from what alone which request answered.
     */
    private static final int ZAN_MSG_SUCCESSS = 4;
    private static final int ZAN_MSG_FALL = 5;
    private static final int ZAN_MSG_REPEAT = 6;

    public ZanMessageThread(Handler mhandler, MyApplication myapp, YMessage message) {
        this.mhandler = mhandler;
        this.myapp = myapp;
        this.message = message;
    }


    public void run() {
        url = myapp.getUserCR().getMsgsurl();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", myapp.getUserId_2());
        params.addQueryStringParameter("mgid", message.getMgid());
        // Unlike the comment and message threads, nothing here goes in the body. authorid is read
        // from the YMessage, which must be non-null.
        params.addQueryStringParameter("authorid", message.getAuthorid());
        params.addQueryStringParameter("timestamp", myapp.getTimestamp());
        params.addQueryStringParameter("token", myapp.getToken());
        // 发送请求
        HttpUtils http = DemoContext.getHttp();
        http.configCurrentHttpCacheExpiry(10*1000);
        http.send(HttpRequest.HttpMethod.POST, url + "/app_praiseMessage.do", params, new RequestCallBack<String>() {
            public void onFailure(HttpException error, String msg) {
                mhandler.sendEmptyMessage(ZAN_MSG_FALL);
            }

            public void onSuccess(ResponseInfo<String> result) {
                if (result.statusCode == 200) {
                    String s = result.result.toString();
                    try {
                        JSONObject lcujson = new JSONObject(s);
                        if (lcujson.getString("code").equals("200")) {
                            mhandler.sendEmptyMessage(ZAN_MSG_SUCCESSS);
                        } else if(lcujson.getString("code").equals("409")){
                            mhandler.sendEmptyMessage(ZAN_MSG_REPEAT);
                        }else {
                            mhandler.sendEmptyMessage(ZAN_MSG_FALL);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mhandler.sendEmptyMessage(ZAN_MSG_FALL);
                    }
                }
            }
        });
    }
}
