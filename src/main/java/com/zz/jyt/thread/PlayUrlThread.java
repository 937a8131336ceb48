/*
 * Requests a caller-supplied URL with GET and tells a Handler whether the JSON reply's status
 * field is "OK". The constructor only stores the Handler and the URL. The callback sends
 * REQUEST_OK (1) only for HTTP 200 with status "OK". It sends REQUEST_FAIL (2) on a network
 * failure, any other status value, or a body that cannot be parsed.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取网络信息的线程
 *
 */
public class PlayUrlThread extends Thread
{
	//错误编码
	private final static int REQUEST_OK = 1;
	private final static int REQUEST_FAIL = 2;
	private Handler mhandler;
	/**
	 * Despite its name, this holds the full request URL, which is passed to send unchanged.
	 */
	private String ip;

	public PlayUrlThread(Handler mhandler,String ip)
	{
		super();
	
		this.mhandler = mhandler;
		this.ip=ip;
	}

	@Override
	public void run()
	{
		// No parameters are added, so the GET goes out with only what the URL itself carries.
		RequestParams params = new RequestParams();

		//获取HttpUtils对象
		HttpUtils http = DemoContext.getHttp();
		//开始请求数据
		http.configCurrentHttpCacheExpiry(10000L);
		http.send(HttpRequest.HttpMethod.GET, ip, params, new RequestCallBack<String>()
		{
			public void onFailure(HttpException error, String msg)
			{
				// 显示错误信息
				mhandler.sendEmptyMessage(REQUEST_FAIL);
			}

			public void onSuccess(ResponseInfo<String> result)
			{
				// 取得信息
				int code = result.statusCode;
				if (code == 200)
				{
					String s = result.result.toString();
					
					try
					{
						JSONObject lcujson = new JSONObject(s);
						
						String status=lcujson.getString("status");
						// The comparison is exact and case-sensitive, so "ok" gives REQUEST_FAIL;
						// a missing status field throws and also ends in REQUEST_FAIL.
						if ("OK".equals(status))
						{
							mhandler.sendEmptyMessage(REQUEST_OK);
							
						}
						else
						{
							mhandler.sendEmptyMessage(REQUEST_FAIL);
							
						}
						
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						mhandler.sendEmptyMessage(REQUEST_FAIL);
					}
					
					
				}

			}

		});

	}

}
