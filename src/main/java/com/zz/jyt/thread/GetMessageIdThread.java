/*
 * Fetches a message id for the given mgtype and stores it in the caller's YMessage. run posts the
 * user id, mgtype, timestamp and token to app_getMessageID.do on the URL from getUserCR. On a
 * "200" code the mgid is written into the message before GET_MSGID_SUCCESSS is sent, so the
 * handler can read it from the same object.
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
import com.zz.jyt.domain.JsonMap;
import com.zz.jyt.domain.YMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据发布者获取消息id
 */
public class GetMessageIdThread extends Thread{
	private  Handler mhandler;

	private static final int GET_MSGID_SUCCESSS = 0;
	private static final int GET_MSGID_FALL = 1;
	private String url;
	private MyApplication myapp;
	private String mgtype;
	/**
	 * Shared with the caller and changed in place on success; the handler message itself carries
	 * no data.
	 */
	private YMessage message;
	public GetMessageIdThread(Handler handler,MyApplication myapp,String mgtype,YMessage message){
		this.mhandler = handler;
		this.myapp = myapp;
		this.mgtype = mgtype;
		this.message = message;
	}

	public void run(){
		url = myapp.getUserCR().getMsgsurl();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("mgtype", mgtype);
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("token", myapp.getToken());


		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, url
						+ "/app_getMessageID.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						mhandler.sendEmptyMessage(GET_MSGID_FALL);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (result.statusCode == 200) {
							String s = result.result.toString();
							try {
								JSONObject lcujson = new JSONObject(s);
								if (lcujson.getString("code").equals("200")) {
									JsonMap jsonMap = new JsonMap(lcujson);
									// The id is set before the empty success message is sent, so
									// it is already in the message when the handler runs.
									message.setMgid(jsonMap.getString("mgid"));
									mhandler.sendEmptyMessage(GET_MSGID_SUCCESSS);
								} else {
									mhandler.sendEmptyMessage(GET_MSGID_FALL);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				});


	}

}
