/*
 * Deletes one posted message by sending its mgid, with the user id, timestamp and token, to
 * app_deleteMessage.do on the message server URL from the user's config. On a "200" code the same
 * YMessage object is handed to the handler with Delete_MSG_SUCCESSS. Transport errors, other codes
 * and unparsable replies all send Delete_MSG_FALL.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除消息面板
 */
public class DeleteMessageThread extends Thread{
	private  Handler mhandler;

	private static final int Delete_MSG_SUCCESSS = 0;
	private static final int Delete_MSG_FALL = 1;
	private String url;
	private MyApplication myapp;
	private YMessage message;
	public DeleteMessageThread(Handler handler,MyApplication myapp,YMessage message){
		this.mhandler = handler;
		this.myapp = myapp;
		this.message = message;
	}

	public void run(){
		// The server URL is read when the thread runs, not at construction, so it follows whatever
		// getUserCR holds at that moment.
		url = myapp.getUserCR().getMsgsurl();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		// getMgid returns "" for a message without an id, so the request still goes out, with an
		// empty mgid, instead of failing here.
		params.addQueryStringParameter("mgid", message.getMgid());
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("token", myapp.getToken());


		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, url
						+ "/app_deleteMessage.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						mhandler.sendEmptyMessage(Delete_MSG_FALL);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (result.statusCode == 200) {
							String s = result.result.toString();
							try {
								JSONObject lcujson = new JSONObject(s);
								if (lcujson.getString("code").equals("200")) {
									// The deleted message goes with the reply, so the list removes that one.
									HandlerMsgUtils.sendMsg(mhandler, Delete_MSG_SUCCESSS, message);
								} else {
									mhandler.sendEmptyMessage(Delete_MSG_FALL);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mhandler.sendEmptyMessage(Delete_MSG_FALL);
							}
						}
					}

				});


	}

}
