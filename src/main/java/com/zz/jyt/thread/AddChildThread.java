/*
 * Adds a student record for the current user by posting the name, sex, birthday and relation, with
 * the user id, timestamp and token from MyApplication, to app_addStudentInfo.do under the platform
 * URL. run only builds and sends the request; the outcome reaches the caller's handler as
 * ADD_SUCCESS with the new student id, or as ADD_FAIL.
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

/**
 * 添加家长与学生
 */
public class AddChildThread extends Thread{
	private Handler mhandler;
	/**
	 * The same values 0 and 1 also mean success and failure in BindCardThread, DeleteMessageThread
	 * and GetMessageIdThread.
	 */
	private static final int ADD_SUCCESS = 0;
	private static final int ADD_FAIL = 1;
	private String studentname,sex,birthday,relation;
	private MyApplication myapp;
	public AddChildThread(MyApplication myapp,Handler mhandler,String studentname,String sex,String birthday,String relation){
		this.myapp = myapp;
		this.mhandler = mhandler;
		this.studentname = studentname;
		this.sex = sex;
		this.birthday = birthday;
		this.relation = relation;
		
	}
	public void run(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("studentname", studentname);
		params.addQueryStringParameter("sex", sex);
		params.addBodyParameter("birthday", birthday);
		params.addBodyParameter("relation", relation);
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("token", myapp.getToken());
		
		HttpUtils http = DemoContext.getHttp();
		// 1000 * 10 ms sets a 10-second cache expiry on the HttpUtils from DemoContext before
		// sending.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, myapp.getPlatformUrl()+"/app_addStudentInfo.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						mhandler.sendEmptyMessage(ADD_FAIL);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (result.statusCode == 200) {
							String s = result.result.toString();

							try {
								JSONObject lcujson = new JSONObject(s);
								// Success needs both code "200" and a studentid field; a reply
								// such as {"code":"200"} makes getString throw, which lands in the
								// catch and reports ADD_FAIL.
								if(lcujson.getString("code").equals("200")) {
									String studentId = lcujson.getString("studentid");
									//分配多个数据到message里
									HandlerMsgUtils.sendMsg(mhandler, ADD_SUCCESS, studentId);
								} else {
									mhandler.sendEmptyMessage(ADD_FAIL);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mhandler.sendEmptyMessage(ADD_FAIL);
							}
						}
					}
				});
	}

}
