/*
 * Stores a title, content and link through either setShareContent overload. openShare then starts
 * the system chooser with a plain-text send intent that also uses the title as the subject. The
 * fields start as "", so calling openShare before setShareContent sends text made of just two line
 * breaks.
 */
package com.zz.jyt.core.service;

import android.content.Context;
import android.content.Intent;

/**
 * 分享。友盟分享SDK不可用，用系统的ACTION_SEND选择器分享文字：标题、内容、链接各一行。
 * The picture (drawable or image URL) is not sent.
 */
public class UmengShare {
	private Context context;
	private String title = "";
	private String content = "";
	private String url = "";

	public UmengShare(Context context) {
		this.context = context;
	}

	public void setShareContent(String title, String content, String url,
			int drawableRes) {
		this.title = title;
		this.content = content;
		this.url = url;
	}

	public void setShareContent(String title, String content, String url,
			String imageUrl) {
		// Forwards to the drawable overload with 0; the image URL is dropped.
		setShareContent(title, content, url, 0);
	}

	public void openShare() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
