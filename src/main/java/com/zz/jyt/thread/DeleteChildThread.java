/*
 * Unbinds a student from the current user by posting the student id in the body, and the user id,
 * timestamp and token in the query string, to app_delStudentInfo.do under the platform URL. The
 * reply's code field picks DELETE_SUCCESS or DELETE_FAIL, which is sent as an empty message to the
 * handler.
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
 * 解除绑定该学生
 */
public class DeleteChildThread extends Thread {
	private Handler mhandler;
	/**
	 * Codes 2 and 3 differ from AddChildThread's 0 and 1, so one handler receiving both threads'
	 * replies can tell add results from delete results.
	 */
	private static final int DELETE_SUCCESS = 2;
	private static final int DELETE_FAIL = 3;
	private MyApplication myapp;
	private String studentid;

	public DeleteChildThread(MyApplication myapp, Handler mhandler,
			String studentid) {
		this.myapp = myapp;
		this.mhandler = mhandler;
		this.studentid = studentid;
	}

	public void run() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("studentid", studentid);
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("token", myapp.getToken());

		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, myapp.getPlatformUrl()
				+ "/app_delStudentInfo.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						mhandler.sendEmptyMessage(DELETE_FAIL);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (result.statusCode == 200) {
							String s = result.result.toString();
							try {
								JSONObject lcujson = new JSONObject(s);
								// No data comes back on success; the handler learns only that the
								// delete went through, so it must keep the student id itself.
								if (lcujson.getString("code").equals("200")) {
									mhandler.sendEmptyMessage(DELETE_SUCCESS);
								} else {
									mhandler.sendEmptyMessage(DELETE_FAIL);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mhandler.sendEmptyMessage(DELETE_FAIL);
							}
						}
					}

				});

	}

}
