/*
 * Sends a Message taken from the pool by obtainMessage to a Handler from a worker thread, so the
 * Handler's looper thread handles it.
 */
package com.zz.jyt.util;

import android.os.Handler;

/**
 * 子线程向Handler发送消息
 */
public class HandlerMsgUtils {

	/**
	 * obj放入msg.obj
	 */
	public static void sendMsg(Handler handler, int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	/**
	 * arg1放入msg.arg1
	 */
	public static void sendMsg(Handler handler, int what, int arg1) {
		// arg2 is always 0.
		handler.sendMessage(handler.obtainMessage(what, arg1, 0));
	}
}
