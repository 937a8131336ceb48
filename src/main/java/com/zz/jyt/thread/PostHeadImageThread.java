/*
 * Uploads a local image file as the user's head portrait to a caller-supplied image server and
 * hands the resulting image URL to a Handler. run sends the user id and the area code from the
 * login result as query parameters, and the file as a multipart body part, to
 * upLoadHeadPortrait.do. On a body code of "200", the imgurl field is read through JsonMap and
 * passed with what CHANGE_HEAD_SUCCESS. A network failure or any other code sends
 * RESULT_HEAD_ERROR.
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
import com.zz.jyt.domain.JsonMap;
import com.zz.jyt.util.HandlerMsgUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取网络信息的线程
 *
 */
public class PostHeadImageThread extends Thread
{
	private MyApplication myapp;
	private Handler mhandler;
	private String path;
	// 错误编码
	private final static int CHANGE_HEAD_SUCCESS = 0;
	private final static int RESULT_HEAD_ERROR = 1;
	
	/**
	 * This is the base address of the image server, and "/upLoadHeadPortrait.do" is appended to
	 * it.
	 */
	private String imgsUrl;
	
	
	public PostHeadImageThread(MyApplication myapp,Handler mhandler,String path,String imgsUrl)
	{
		super();
		 
		this.myapp = myapp;
		this.mhandler = mhandler;
		this.path = path;
		this.imgsUrl = imgsUrl;
	}

	@Override
	public void run()
	{
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("userid", myapp.getUserId_2());
		// getUserLR must be non-null here; LoginLCUThread stores it on a successful login.
		params.addQueryStringParameter("areacode", myapp.getUserLR().getAreacode());
		// The File is built from path without an existence check; it is sent as the body part
		// named "file".
		params.addBodyParameter("file", new File(path));
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000L);
		http.send(HttpRequest.HttpMethod.POST, imgsUrl + "/upLoadHeadPortrait.do",
				params, new RequestCallBack<String>()
		{
			public void onFailure(HttpException error, String msg)
			{
				// 显示错误信息
				mhandler.sendEmptyMessage(RESULT_HEAD_ERROR);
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
							// The URL is read through JsonMap and given to HandlerMsgUtils.sendMsg
							// with what 0, unlike the empty error message.
							JsonMap jsonMap = new JsonMap(lcujson);
							
							String imgurl = jsonMap.getString("imgurl");
							HandlerMsgUtils.sendMsg(mhandler, CHANGE_HEAD_SUCCESS, imgurl);
						}
						else
						{
							mhandler.sendEmptyMessage(RESULT_HEAD_ERROR);
							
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
