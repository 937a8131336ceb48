/*
 * Downloads one image on its own thread and posts the bitmap to the given Handler through
 * HandlerMsgUtils, so the result is handled on that Handler's thread.
 */
package com.zz.jyt.thread;

import android.graphics.Bitmap;
import android.os.Handler;

import com.zz.jyt.util.HandlerMsgUtils;
import com.zz.jyt.util.ImageUtils;

import java.io.IOException;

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
			Bitmap bitmap = ImageUtils.download(url);
			if (bitmap != null) {
				HandlerMsgUtils.sendMsg(mhandler, DOWLOAD_SUCCESS, bitmap);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
