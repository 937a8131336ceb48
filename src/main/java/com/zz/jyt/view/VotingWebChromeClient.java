/*
 * WebChromeClient for the activity page. It drives a progress bar from the load progress and
 * passes progress and titles on to the wrapped client. File choosing is sent to openFileChooser,
 * which subclasses override; the single Uri they return is adapted to the array callback.
 */
package com.zz.jyt.view;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * @Description 精彩活动页的WebChromeClient:进度条随加载进度变化,标题和进度转给传入的client,选文件交给页面
 */
public class VotingWebChromeClient extends WebChromeClient {
	/**
	 * Must not be null: every progress and title event is forwarded to it.
	 */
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
		// Forwarded after the bar is updated, including the final 100.
		client.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		client.onReceivedTitle(view, title);
	}

	/** Android 5.0 起 WebView 经此选文件:交给页面的 openFileChooser,选中的 Uri 作为单元素数组交回(取消为 null) */
	@Override
	public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		openFileChooser(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri uri) {
				// A cancel (null) stays null; a chosen file becomes a one-element array.
				filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
			}
		}, "", "");
		// Returning true tells WebView that the chooser is handled here, which leaves the reply to
		// openFileChooser's callback.
		return true;
	}

	/** 页面的文件选择,由使用它的页面覆盖 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
	}
}
