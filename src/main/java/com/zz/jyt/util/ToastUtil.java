/*
 * Shows toasts from a string or a string resource with a given duration, such as
 * Toast.LENGTH_SHORT, or a short toast at a chosen gravity with zero offsets.
 */
package com.zz.jyt.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtil {

	public static void TextStringToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void TextIntToast(Context context, int textId, int duration) {
		Toast.makeText(context, textId, duration).show();
	}

	/**
	 * 在指定位置显示短提示
	 */
	public static void showshortToast(Context context, String text, int gravity) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
