/*
 * Keeps navigation inside the WebView and ties the progress bar to page loads. The optional
 * OnGetUrlListener is called with each URL as loading starts, so a caller can track the current
 * address; it may be left unset.
 */
package com.zz.jyt.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * @Description 网页在WebView内打开;开始加载时显示进度条并回报当前地址,加载完隐藏进度条
 */
public class MyWebViewClient extends WebViewClient {
	private ProgressBar progressBar;
	private OnGetUrlListener listener;

	public MyWebViewClient(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void setOnGetListener(OnGetUrlListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 链接不交给浏览器,由当前WebView加载
		return false;
	}

	/**
	 * Runs on each page start, so every new navigation shows the bar again.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		progressBar.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.getUrl(url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		progressBar.setVisibility(View.GONE);
	}

	public interface OnGetUrlListener {
		void getUrl(String url);
	}
}
