package com.zz.jyt.thread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.zz.jyt.util.HandlerMsgUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片，成功时发送 what 0，obj 为 Bitmap；失败时不发送
 */
public class DowloadPictureThread extends Thread {
	private static final int DOWLOAD_SUCCESS = 0;
	private Handler mhandler;
	private String url;

	public DowloadPictureThread(Handler mhandler, String url) {
		this.mhandler = mhandler;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			if (bitmap != null) {
				HandlerMsgUtils.sendMsg(mhandler, DOWLOAD_SUCCESS, bitmap);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
