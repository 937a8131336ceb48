/*
 * Posts a comment on a message. run reads the message service address from
 * myapp.getUserCR().getMsgsurl(). It sends the user id, the message's mgid, a timestamp and the
 * token in the query string, and the comment text and display name in the body, to
 * /app_publishComment.do. A JSON code of "200" posts 7 with the comment text attached through
 * HandlerMsgUtils.sendMsg, and any other code or a transport failure posts 8.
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
import com.zz.jyt.util.HandlerMsgUtils;
import com.zz.jyt.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCommentThread extends Thread {

    private Handler mhandler;
    private String content;
    private YMessage message;
    private MyApplication myapp;
    /**
     * url is filled at the start of run, not in the constructor, so it reflects the address myapp
     * holds when the thread starts rather than when it was created.
     */
    private String url;


    private static final int SEND_COMMENT_SUCCESSS = 7;
    private static final int SEND_COMMENT_FALL = 8;


    public SendCommentThread(Handler mhandler, MyApplication myapp, YMessage message, String content) {
        this.mhandler = mhandler;
        this.myapp = myapp;
        this.message = message;
        this.content = content;
    }


    public void run() {
        url = myapp.getUserCR().getMsgsurl();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", myapp.getUserId_2());
        params.addQueryStringParameter("mgid", message.getMgid());
        params.addBodyParameter("content", content);
        params.addQueryStringParameter("timestamp", myapp.getTimestamp());
        params.addQueryStringParameter("token", myapp.getToken());
        params.addBodyParameter("nickname", Utils.getCommentName(myapp));
        // 发送请求
        HttpUtils http = DemoContext.getHttp();
        http.configCurrentHttpCacheExpiry(10*1000);
        // The path is appended with a leading slash, so the stored address is expected to have no
        // trailing slash.
        http.send(HttpRequest.HttpMethod.POST, url + "/app_publishComment.do", params, new RequestCallBack<String>() {
            public void onFailure(HttpException error, String msg) {
                mhandler.sendEmptyMessage(SEND_COMMENT_FALL);
            }

            public void onSuccess(ResponseInfo<String> result) {
                if (result.statusCode == 200) {
                    String s = result.result.toString();
                    try {
                        JSONObject lcujson = new JSONObject(s);
                        if (lcujson.getString("code").equals("200")) {
                            // The success message carries content, the same text that was sent,
                            // not anything read from the reply.
                            HandlerMsgUtils.sendMsg(mhandler, SEND_COMMENT_SUCCESSS, content);
                        } else {
                            mhandler.sendEmptyMessage(SEND_COMMENT_FALL);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
