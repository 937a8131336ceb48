/*
 * Logs in with username and password and, on success, stores the session on MyApplication for
 * later requests. run posts the credentials, app type, version and a fixed oem value as body
 * fields to clu/app_userLoginCenter.do. The base address comes from a system property and is saved
 * on myapp first. On code "200" the parsed UserLCUReslut supplies the platform URL, user id,
 * token, timestamp and vas URL, which are saved before what 0 is sent with the result object. The
 * other request threads read getPlatformUrl, getToken and getTimestamp from myapp.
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
import com.zz.jyt.core.service.FindInfoService;
import com.zz.jyt.domain.UserLCUReslut;
import com.zz.jyt.util.HandlerMsgUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取网络信息的线程
 *
 */
public class LoginLCUThread extends Thread
{
	private Handler mhandler;
	private String username;
	/**
	 * The password is held as a plain field until run puts it in the request body.
	 */
	private String psw;
	private String appversion;

	private MyApplication myapp;

	public LoginLCUThread(Handler mhandler, String username, String psw, String appversion, MyApplication myapp)
	{
		this.mhandler = mhandler;
		this.username = username;
		this.psw = psw;
		this.appversion = appversion;
		this.myapp = myapp;
	}

	@Override
	public void run()
	{
		RequestParams params = new RequestParams();
		// All login fields are body parameters, while the other threads here send their ids in the
		// query string.
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", psw);
		params.addBodyParameter("apptype", "0");
		params.addBodyParameter("appversion", appversion);
		params.addBodyParameter("oem", "jiayoutong");
		//获取HttpUtils对象
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000L);
		// The base address comes from the jyt.login.url system property, falling back to the
		// built-in default. It must end with a slash, because "clu/app_userLoginCenter.do" is
		// appended directly.
		String ip = System.getProperty("jyt.login.url", "http://203.0.113.10:8080/");
		// Stored on myapp before the request is sent, so it is set whether or not the login
		// succeeds.
		myapp.setIp(ip);
		http.send(HttpRequest.HttpMethod.POST, ip + "clu/app_userLoginCenter.do", params, new RequestCallBack<String>()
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
							UserLCUReslut userlr = FindInfoService.getLCUReslut(lcujson);
							
							String platformurl = userlr.getServerurl();
							// A serverurl of S gives S + "/app_getUserInfo.do", so serverurl is
							// expected to lack a trailing slash.
							String url = platformurl + "/app_getUserInfo.do";
							userlr.setUrl(url);
							
							//保存信息到myapp
							myapp.setVasurl(userlr.getVasurl());							
							myapp.setPlatformUrl(platformurl);							
							myapp.setUserId(userlr.getUserid());
							myapp.setToken(userlr.getToken());
							myapp.setTimestamp(userlr.getTimestamp());
							myapp.setUserLR(userlr);
							
							// All session setters above run before this call, so the handler sees
							// them set when what 0 arrives. userlr is passed to
							// HandlerMsgUtils.sendMsg along with that what value.
							HandlerMsgUtils.sendMsg(mhandler, 0, userlr);
						}
						else if ("403".equals(codestr))
						{
							// Code mapping: "403" becomes 5, "401" becomes 3, "500" becomes 6,
							// "503" becomes 7, and anything else becomes 2.
							mhandler.sendEmptyMessage(5);
						}
						else if ("401".equals(codestr))
						{
							mhandler.sendEmptyMessage(3);
						}
						else if ("500".equals(codestr))
						{
							mhandler.sendEmptyMessage(6);
						}
						else if ("503".equals(codestr))
						{
							mhandler.sendEmptyMessage(7);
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
						// A malformed body or a missing code field also sends 2, so the handler
						// treats it the same as a network failure.
						mhandler.sendEmptyMessage(2);
					}

				}

			}

		});

	}

}
