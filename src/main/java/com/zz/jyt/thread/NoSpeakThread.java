/*
 * Asks the server to forbid a target user from speaking for a given validtime and reports the
 * result to a Handler. run reads the platform URL and session values from MyApplication at run
 * time, so the login must already have stored them. It then posts targetid and validtime to
 * app_forbiddenConversation.do. The callback sends NO_SPEAK_SUCCESSS only for a body code of
 * "200". It sends NO_SPEAK_FALL for a network failure, any other code, or a body that cannot be
 * parsed.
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
 * 获取网络信息的线程
 *
 */
public class NoSpeakThread extends Thread
{
	/**
	 * Filled from myapp.getPlatformUrl inside run, not in the constructor.
	 */
	private String url;
	private MyApplication myapp;
	private Handler mhandler;
	// 错误编码
	private final static int NO_SPEAK_SUCCESSS = 0;
	private final static int NO_SPEAK_FALL = 1;
	private String targetid;
	private String validtime;
	
	public NoSpeakThread(Handler mhandler,MyApplication myapp,String targetid,String validtime)
	{
		super();
		this.mhandler=mhandler;
		this.myapp=myapp;
		this.targetid=targetid;
		this.validtime=validtime;
	}
	
	@Override
	public void run()
	{
		url = myapp.getPlatformUrl();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("token", myapp.getToken());
		params.addQueryStringParameter("targetid", targetid);
		// validtime is passed through as the caller's string; no parsing or range check is done
		// here.
		params.addQueryStringParameter("validtime", validtime);
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000L);
		// The endpoint is appended with a leading slash, so the platform URL is expected to lack a
		// trailing one.
		http.send(HttpRequest.HttpMethod.POST, url+"/app_forbiddenConversation.do",params, new RequestCallBack<String>()
		{
			public void onFailure(HttpException error, String msg)
			{
				// 显示错误信息
				mhandler.sendEmptyMessage(NO_SPEAK_FALL);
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
						
						String codestr=lcujson.getString("code");
						if (codestr.equals("200"))
						{
							mhandler.sendEmptyMessage(NO_SPEAK_SUCCESSS);
							
						}
						else
						{
							mhandler.sendEmptyMessage(NO_SPEAK_FALL);
							
						}
						
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						// Unlike some sibling threads, a parse error here still sends a failure
						// message.
						mhandler.sendEmptyMessage(NO_SPEAK_FALL);
					}
					
				}

			}

		});

	}

}
