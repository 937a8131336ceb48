/*
 * Asks the server to add a student to a class and reports the outcome to a Handler as an empty
 * message. The constructor only stores its arguments. run builds the query from the ClassInfo ids,
 * the student id and the session values held in MyApplication, then posts to the platform's
 * app_addInviteUserInfo.do endpoint. The reply comes back through the RequestCallBack, not from
 * run. The callback sends JOIN_SUCCESS only when the body's code field is the string "200", and
 * JOIN_FAIL on a network failure or any other code.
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
import com.zz.jyt.domain.ClassInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取网络信息的线程
 *
 */
public class JoinClassThread extends Thread
{
	
	// 错误编码
	private final static int JOIN_SUCCESS = 0;
	/**
	 * These are Message.what values, 0 for a successful join and 1 for a failed one, so the
	 * receiving Handler must branch on them.
	 */
	private final static int JOIN_FAIL = 1;
	private MyApplication myapp;
	private ClassInfo classInfo;
	private String studentid;
	private Handler mhandler;
	
	public JoinClassThread(MyApplication myapp, Handler mhandler, ClassInfo classInfo,String studentid)
	{
		super();
		this.myapp=myapp;
		this.mhandler=mhandler;
		this.classInfo=classInfo;
		this.studentid=studentid;
	}
	
	@Override
	public void run()
	{
		RequestParams params = new RequestParams();
		// classInfo must be non-null here; its classid, schoolid and areacode all go in the query
		// string rather than the body.
		params.addQueryStringParameter("classid", classInfo.getClassid());
		params.addQueryStringParameter("schoolid", classInfo.getSchoolid());
		params.addQueryStringParameter("areacode", classInfo.getAreacode());
		params.addQueryStringParameter("studentid", studentid);
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("token", myapp.getToken());
		HttpUtils http = DemoContext.getHttp();
		// Sets a cache expiry of 10000 ms, which is 10 seconds, on the HttpUtils before the
		// request is sent.
		http.configCurrentHttpCacheExpiry(10000L);
		http.send(HttpRequest.HttpMethod.POST, myapp.getPlatformUrl()+"/app_addInviteUserInfo.do",params, new RequestCallBack<String>()
		{
			public void onFailure(HttpException error, String msg)
			{
				// 显示错误信息
				mhandler.sendEmptyMessage(JOIN_FAIL);
			}

			public void onSuccess(ResponseInfo<String> result)
			{
				// 取得信息
				int code = result.statusCode;
				if (code == 200)
				{
					String s=result.result.toString();
					
					try
					{
						JSONObject lcujson=new JSONObject(s);
						
						// Success is decided by the server's own code field, not by the HTTP
						// status alone; a body of {"code":"500"} with status 200 still gives
						// JOIN_FAIL.
						if(lcujson.getString("code").equals("200"))
						{
							mhandler.sendEmptyMessage(JOIN_SUCCESS);
						}
						else
						{
							mhandler.sendEmptyMessage(JOIN_FAIL);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					
				}

			}

		});
	}

}
