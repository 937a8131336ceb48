/*
 * Updates a child's profile on the platform and reports success or failure to a Handler. run first
 * rewrites the sex text into the server's numeric form. It then sends the ids, sex and session
 * values as query parameters, and the name, birthday and relation as body parameters, to
 * app_updateChildInfo.do. The callback sends POSTINFOR_SUCCESS for a body code of "200", and
 * POSTINFOR_FAIL on a network failure or any other code.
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
public class PostBabyInforThread extends Thread
{
	private MyApplication myapp;
	private Handler mhandler;
	// 错误编码
	private final static int POSTINFOR_SUCCESS = 0;
	private final static int POSTINFOR_FAIL = 1;
	// parame
	private String studentid;//id
	private String studentname;//姓名
	private String sex;//性别
	private String birthday;//出生日期
	private String relation;//关系
	
	public PostBabyInforThread(MyApplication myapp,Handler mhandler,String studentid,String sex,String studentname,String birthday,String relation)
	{
		super();
		this.myapp=myapp;
		this.mhandler=mhandler;
		this.studentid=studentid;
		this.studentname=studentname;
		this.sex=sex;
		this.birthday=birthday;
		this.relation=relation;
	}
	
	@Override
	public void run()
	{
		RequestParams params = new RequestParams();
		
		// sex must be non-null. Exactly "男" becomes "0", and every other value, including an empty
		// string, becomes "1". The field itself is overwritten with the converted value.
		if(sex.equals("男"))
		{
			sex="0";
		}
		else
		{
			sex="1";
		}
	
		params.addQueryStringParameter("userid", myapp.getUserId_2());
		params.addQueryStringParameter("studentid", studentid);
		params.addQueryStringParameter("sex", sex);
		// The free-text fields go in the body, while the ids, sex and session values stay in the
		// query string.
		params.addBodyParameter("studentname", studentname);
		params.addBodyParameter("birthday", birthday);
		params.addBodyParameter("relation", relation);
		params.addQueryStringParameter("timestamp", myapp.getTimestamp());
		params.addQueryStringParameter("token", myapp.getToken());
		HttpUtils http = DemoContext.getHttp();
		http.configCurrentHttpCacheExpiry(10000L);
		http.send(HttpRequest.HttpMethod.POST, myapp.getPlatformUrl() + "/app_updateChildInfo.do",
				params, new RequestCallBack<String>()
		{
			public void onFailure(HttpException error, String msg)
			{
				// 显示错误信息
				mhandler.sendEmptyMessage(POSTINFOR_FAIL);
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
						// Only a body code of "200" counts as success, even when the HTTP status
						// is already 200.
						if (codestr.equals("200"))
						{
							mhandler.sendEmptyMessage(POSTINFOR_SUCCESS);
							
						}
						else
						{
							mhandler.sendEmptyMessage(POSTINFOR_FAIL);
							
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
