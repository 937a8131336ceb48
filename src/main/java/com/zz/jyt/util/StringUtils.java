/*
 * Validates phone numbers and email addresses, tests for blank strings, copies text to the
 * clipboard, and shows emoji text with clickable links.
 */
package com.zz.jyt.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.util.Linkify;
import android.widget.TextView;

import com.zz.jyt.core.activity.MyApplication;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		// The whole string must match: 1, then 3 to 9, then nine digits, so "13800000000" passes
		// and "12800000000" fails; a null argument throws.
		return mobiles.matches("1[3-9]\\d{9}");
	}

	public static boolean isEmail(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * null或只有空白为空
	 */
	public static boolean empty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean notEmpty(String str) {
		return !empty(str);
	}

	/**
	 * 复制到剪贴板
	 */
	public static void copy(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/**
	 * 显示带表情的文字，网址可点击
	 */
	public static void setHyperlink(Context context, String content,
			TextView tv, MyApplication myapp) {
		tv.setText(Utils.convertNormalStringToSpannableString(context,
				content, false, myapp));
		// Web URLs are linked after the emoji conversion has set the text.
		Linkify.addLinks(tv, Linkify.WEB_URLS);
	}
}
