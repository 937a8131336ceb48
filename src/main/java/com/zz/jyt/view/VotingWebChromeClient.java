package com.zz.jyt.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * @Description 精彩活动页的WebChromeClient:进度条随加载进度变化,其余回调转给传入的client
 */
public class VotingWebChromeClient extends WebChromeClient {
	private WebChromeClient client;
	private ProgressBar progressBar;

	public VotingWebChromeClient(WebChromeClient client, ProgressBar progressBar) {
		this.client = client;
		this.progressBar = progressBar;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// 加载完成隐藏进度条
		if (newProgress == 100) {
			progressBar.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(newProgress);
		}
		client.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		client.onReceivedTitle(view, title);
	}
}
