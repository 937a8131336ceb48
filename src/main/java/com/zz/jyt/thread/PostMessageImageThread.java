/*
 * Uploads the images attached to a message to the image server from the user CR result and records
 * the returned key on that message. run takes the server address from myapp.getUserCR() and the
 * area code from the login result. It strips the "add" entry from the path list, then adds each
 * remaining path as a numbered file part and posts to publishMessage.do. On a body code of "200",
 * the imgkey is stored on the YMessage before POST_MSGIMG_SUCCESS is sent. A network failure or
 * any other code sends POST_MSGIMG_ERROR.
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
import com.zz.jyt.domain.YMessage;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取网络信息的线程
 *
 */
public class PostMessageImageThread extends Thread
{
	//错误编码
	private final static int POST_MSGIMG_SUCCESS = 2;
	private final static int POST_MSGIMG_ERROR = 3;
	private Handler mhandler;
	private MyApplication myapp;
	private ArrayList<String> imgPaths;
	private YMessage message;

	public PostMessageImageThread(Handler mhandler, MyApplication myapp, ArrayList<String> imgPaths, YMessage message)
	{
		super();
	
		this.mhandler = mhandler;
		this.myapp = myapp;
		this.imgPaths = imgPaths;
		this.message = message;
	}

	@Override
	public void run()
	{
		// getUserCR must be non-null; LoginCMUThread sets it on a successful check.
		String url = myapp.getUserCR().getImgsurl();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("areacode", myapp.getUserLR().getAreacode());
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("mgid", message.getMgid());
		//修改imgPaths,删除add
		if(imgPaths.contains("add"))
		{
			// This removes only the first "add" entry and changes the caller's own list, so the
			// caller sees it gone afterwards.
			imgPaths.remove("add");
		}
		//添加图片文件
		for(int i=0;i<imgPaths.size();i++)
		{
			// Part names are "file" + i + "1". For example, i=0 gives "file01", i=1 gives
			// "file11", and i=12 gives "file121".
			params.addBodyParameter("file"+i+"1",new File(imgPaths.get(i)));
		}
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000L);
		http.send(HttpRequest.HttpMethod.POST, url+"/publishMessage.do" ,params, new RequestCallBack<String>()
		{
			public void onFailure(HttpException error, String msg)
			{
				// 显示错误信息
				mhandler.sendEmptyMessage(POST_MSGIMG_ERROR);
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
							JsonMap jsonMap=new JsonMap(lcujson);
							// The key is set on the same YMessage the caller passed in, before the
							// message is sent, so the handler can read it from that object.
							message.setImgkey(jsonMap.getString("imgkey"));
							mhandler.sendEmptyMessage(POST_MSGIMG_SUCCESS);
						}
						else
						{
							mhandler.sendEmptyMessage(POST_MSGIMG_ERROR);
							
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
