/*
 * Hands a default WebChromeClient and the progress bar to VotingWebChromeClient; after that class
 * handles a received title, the title is written into title_tv.
 */
package com.zz.jyt.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zz.jyt.view.VotingWebChromeClient;

/**
 * @Description 进度条随加载进度变化,网页标题显示在标题栏
 */
public class MyWebChromeClient extends VotingWebChromeClient {
	private TextView title_tv;

	public MyWebChromeClient(ProgressBar progressBar, TextView title_tv) {
		super(new WebChromeClient(), progressBar);
		this.title_tv = title_tv;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		title_tv.setText(title);
	}
}
