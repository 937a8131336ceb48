/*
 * Converts dp to pixels and reads the screen width and status bar height.
 */
package com.zz.jyt.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds the result: 7 dp at density 1.5 gives 10.5, then 11.0, so 11.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 状态栏高度，即窗口可见区域的顶部
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}
}
