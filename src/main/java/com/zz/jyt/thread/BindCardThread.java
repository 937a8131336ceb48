/*
 * Links an entrance card to a student by posting the user id, student id, card value, timestamp
 * and token as query parameters to app_updateChildInfo.do under the platform URL. The reply's code
 * field decides between BIND_CODE_SUCCESSS and BIND_CODE_FALL, each sent as an empty message to
 * the handler given to the constructor.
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
 * 绑定考勤卡
 */
public class BindCardThread extends Thread{
	private  Handler mhandler;

	private static final int BIND_CODE_SUCCESSS = 0;
	private static final int BIND_CODE_FALL = 1;
	private String studentid;
	private MyApplication myapp;
	private String extrancecard;
	public BindCardThread(Handler handler,MyApplication myapp,String studentid,String extrancecard){
		this.mhandler = handler;
		this.myapp = myapp;
		this.studentid = studentid;
		this.extrancecard = extrancecard;
	}

	public void run(){

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("studentid", studentid);
		// The constructor's extrancecard value goes out under the parameter name entrancecard.
		params.addQueryStringParameter("entrancecard", extrancecard);
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("token", myapp.getToken());


		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, myapp.getPlatformUrl()
						+ "/app_updateChildInfo.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						mhandler.sendEmptyMessage(BIND_CODE_FALL);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (result.statusCode == 200) {
							String s = result.result.toString();
							try {
								JSONObject lcujson = new JSONObject(s);
								// Only the string "200" in the code field counts as success; a
								// reply without a code field throws and is reported as
								// BIND_CODE_FALL, the same as a transport error in onFailure.
								if (lcujson.getString("code").equals("200")) {
									mhandler.sendEmptyMessage(BIND_CODE_SUCCESSS);
								} else {
									mhandler.sendEmptyMessage(BIND_CODE_FALL);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mhandler.sendEmptyMessage(BIND_CODE_FALL);
							}
						}
					}

				});


	}

}
