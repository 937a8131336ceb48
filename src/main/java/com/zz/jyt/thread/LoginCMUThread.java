/*
 * Checks the logged-in user against a caller-supplied URL with the device IMEI and stores the
 * returned user data on MyApplication. run sends the session values from myapp plus the IMEI, and
 * the callback maps the body's code field to a Handler what value. On "200" the parsed
 * UserCMUReslut and its privilege are saved on myapp before the message is sent. "302" maps to 4,
 * "500" to 6, and any other code or a network failure to 2.
 */
package com.zz.jyt.thread;

import android.os.Handler;
import android.telephony.TelephonyManager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zz.jyt.core.activity.DemoContext;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.core.service.FindInfoService;
import com.zz.jyt.domain.UserCMUReslut;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取网络信息的线程
 *
 */
public class LoginCMUThread extends Thread
{
	private String url;
	private MyApplication myapp;
	/**
	 * Supplies the device id that run sends as the imei parameter.
	 */
	private TelephonyManager telMgr;
	private Handler mhandler;

	public LoginCMUThread(Handler mhandler, String url, MyApplication myapp, TelephonyManager telMgr)
	{
		super();
		this.mhandler = mhandler;
		this.url = url;
		this.myapp = myapp;
		this.telMgr = telMgr;
	}

	@Override
	public void run()
	{
		RequestParams params = new RequestParams();
		// getDeviceId is read on this worker thread just before the request is built, and its
		// result goes in unchanged.
		String imei = telMgr.getDeviceId();
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("token", myapp.getToken());
		params.addQueryStringParameter("imei", imei);
		
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000L);
		// The caller's url is used exactly as given; no endpoint path is appended, unlike the
		// other threads in this package.
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
		{
			public void onFailure(HttpException error, String msg)
			{
				// 显示错误信息
				mhandler.sendEmptyMessage(2);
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
						String codestr = lcujson.getString("code");

						if ("200".equals(codestr))
						{
							// FindInfoService turns the JSON into a UserCMUReslut. Its privilege
							// and the result itself are stored on myapp before message 1 is sent,
							// so the handler finds them already set.
							UserCMUReslut usercmu = FindInfoService.getCMUReslut(lcujson);
							myapp.setAuthority(usercmu.getPrivilege());
							myapp.setUserCR(usercmu);
							mhandler.sendEmptyMessage(1);
						}
						else if ("302".equals(codestr))
						{
							// "302" becomes 4 and "500" becomes 6; every other code falls through
							// to 2, the same value used for a network failure.
							mhandler.sendEmptyMessage(4);
						}
						else if ("500".equals(codestr))
						{
							mhandler.sendEmptyMessage(6);
						}
						else
						{
							// 其他错误，统一显示错误信息
							mhandler.sendEmptyMessage(2);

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
