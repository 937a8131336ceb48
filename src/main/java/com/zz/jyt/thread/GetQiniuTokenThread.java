/*
 * Fetches the qiniutoken value for the current user. run posts the user id, the app token and flag
 * "1" to clu/app_getQiNiuToken.do under myapp.getIp(), and on a "200" code the token is passed to
 * the handler with QINIU_TOKEN_SUCCESS. Unlike the other request threads it sends no timestamp and
 * uses getIp rather than the platform URL.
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
import com.zz.jyt.util.HandlerMsgUtils;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 获取七牛token
 */

public class GetQiniuTokenThread extends Thread {
	private Handler mhandler;
	/**
	 * QINIU_TOKEN_FAIL is sent for a transport error or for a code other than "200".
	 */
	private static final int QINIU_TOKEN_SUCCESS = 2;
	private static final int QINIU_TOKEN_FAIL = 3;
	private MyApplication myapp;


	public GetQiniuTokenThread(MyApplication myapp,Handler mhandler){
		this.myapp = myapp;
		this.mhandler = mhandler;

	}
	public void run(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("token", myapp.getToken());
		params.addQueryStringParameter("flag", "1");

		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(1000 * 10);
		// getIp is joined to "clu/..." with no slash added, so the value it returns must end with
		// one.
		http.send(HttpRequest.HttpMethod.POST, myapp.getIp()+"clu/app_getQiNiuToken.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						mhandler.sendEmptyMessage(QINIU_TOKEN_FAIL);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (result.statusCode == 200) { //ok code
							String s = result.result.toString();
							try {
								JSONObject lcujson = new JSONObject(s);
								if(lcujson.getString("code").equals("200")) {
									String token = lcujson.getString("qiniutoken");
									HandlerMsgUtils.sendMsg(mhandler, QINIU_TOKEN_SUCCESS, token);
								} else {
									mhandler.sendEmptyMessage(QINIU_TOKEN_FAIL);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
