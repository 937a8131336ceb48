// Stand-in for the SMS verification SDK (cn.smssdk): no SMS leaves the machine. A sent code is
// written to the log and kept (getLastCode) so that it can be typed; submitting checks it.
package cn.smssdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.util.Log;

public class SMSSDK {

	private static final String TAG = "SMSSDK";
	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();
	private static volatile String lastCode;

	public static void initSDK(Context context, String appKey, String appSecret) {
		Log.i(TAG, "init " + appKey);
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	/** 最近一次发送的验证码 */
	public static String getLastCode() {
		return lastCode;
	}

	public static void getVerificationCode(String country, String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		synchronized (codes) {
			codes.put(country + phone, code);
		}
		lastCode = code;
		Log.i(TAG, "code for +" + country + " " + phone + ": " + code);
		fire(2, -1, null);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		boolean ok;
		synchronized (codes) {
			ok = code != null && code.equals(codes.get(country + phone));
			if (ok) {
				codes.remove(country + phone);
			}
		}
		if (ok) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("country", country);
			data.put("phone", phone);
			fire(3, -1, data);
		} else {
			fire(3, 0, new Throwable("验证码错误"));
		}
	}

	private static void fire(final int event, final int result, final Object data) {
		new Thread() {
			@Override
			public void run() {
				for (EventHandler h : handlers) {
					h.afterEvent(event, result, data);
				}
			}
		}.start();
	}
}
