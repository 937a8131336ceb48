/*
 * Reports a message to the server with a reason and posts the outcome to a Handler. run takes the
 * message server address from the user CR result in MyApplication, so getUserCR must be non-null
 * before the thread starts; LoginCMUThread sets it on a successful check. The message id and
 * session values go in the query string, the reason goes in the request body, and the request is
 * posted to app_tipMessage.do. The callback sends JUBAO_MSG_SUCCESSS when the body's code is
 * "200", and JUBAO_MSG_FALL on a network failure or any other code.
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
public class JubaoMessageThread extends Thread
{
	/**
	 * Assigned in run rather than in the constructor, so it reflects the user CR held at the
	 * moment the thread runs.
	 */
	private String url;
	private MyApplication myapp;
	private String msgId;
	private Handler mhandler;
	// 错误编码
	private final static int JUBAO_MSG_SUCCESSS = 2;
	/**
	 * The Handler receives 2 for success and 3 for failure.
	 */
	private final static int JUBAO_MSG_FALL = 3;
	private String tipreason;
	public JubaoMessageThread(Handler mhandler,MyApplication myapp,String msgId,String tipreason)
	{
		super();
		this.mhandler=mhandler;
		this.myapp=myapp;
		this.msgId=msgId;
		this.tipreason=tipreason;
	}
	
	@Override
	public void run()
	{
		url = myapp.getUserCR().getMsgsurl();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("mgid", msgId);
		// tipreason is the only value sent as a body parameter; every other field rides in the
		// query string.
		params.addBodyParameter("tipreason", tipreason);
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("token", myapp.getToken());
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000L);
		http.send(HttpRequest.HttpMethod.POST, url+"/app_tipMessage.do",params, new RequestCallBack<String>()
		{
			public void onFailure(HttpException error, String msg)
			{
				// 显示错误信息
				mhandler.sendEmptyMessage(JUBAO_MSG_FALL);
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
						// getString throws instead of returning null when "code" is missing, so
						// codestr.equals cannot hit a null; that exception goes to the catch
						// below.
						if (codestr.equals("200"))
						{
							mhandler.sendEmptyMessage(JUBAO_MSG_SUCCESSS);
							
						}
						else
						{
							mhandler.sendEmptyMessage(JUBAO_MSG_FALL);
							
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
