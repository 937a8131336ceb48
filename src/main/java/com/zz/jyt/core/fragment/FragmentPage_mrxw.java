/*
 * Shows a daily-news web page in a WebView. The page address is built once in onCreate from the
 * application's server address and the current latitude and longitude. onCreateView injects the
 * views, sets up the WebView and loads that address. The view client reports each new page address
 * into geturl, and the menu's copy action puts geturl on the clipboard. The back button first
 * walks back through the WebView history, and page script can also close the activity through the
 * object exposed as "control".
 */
package com.zz.jyt.core.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.quickaction.ActionItem;
import com.zz.jyt.quickaction.QuickAction;
import com.zz.jyt.ui.MyWebChromeClient;
import com.zz.jyt.ui.MyWebViewClient;
import com.zz.jyt.util.StringUtils;
import com.zz.jyt.util.ToastUtil;

/**
 * 每日新闻
 * 
 * 
 */
public class FragmentPage_mrxw extends Fragment {

	private View rootView;
	private String platfromurl;// 每日新闻链接
	/**
	 * Starts equal to platfromurl and is then overwritten by the view client listener, so the copy
	 * action copies the page now shown rather than the first address.
	 */
	private String geturl;// 当前界面的链接

	@ViewInject(R.id.news_details_progressbar)
	private ProgressBar progressBar;
	@ViewInject(R.id.notice_details_webview)
	public WebView webView;
	@ViewInject(R.id.title_tv)
	private TextView head_tv;
	@ViewInject(R.id.web_menu)
	private ImageView menu;
	@ViewInject(R.id.bt_fanhui)
	private Button bt_fanhui;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication myapp = (MyApplication) getActivity()
				.getApplicationContext();
		// The position is read only here, when the fragment is created, so a later change of
		// location does not reach the loaded address.
		platfromurl = myapp.getIp() + "clu/app_dayNews.do?lat="
				+ myapp.getLatitude() + "&lon=" + myapp.getLongitude();
		geturl = platfromurl;
	}

	/**
	 * 使用webview加载后台地址
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_fragment_xyfc, container,
				false);
		// Must come before the code below, because head_tv, webView and progressBar are only
		// filled in by this annotation injection.
		ViewUtils.inject(this, rootView);
		head_tv.setText("每日新闻");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);// 启用或禁用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Page script sees JsInteration as the object "control", so a page can call
		// control.notifyExit() to close the activity.
		webView.addJavascriptInterface(new JsInteration(), "control");
		MyWebViewClient viewClient = new MyWebViewClient(progressBar);
		viewClient.setOnGetListener(new MyWebViewClient.OnGetUrlListener() {

			@Override
			public void getUrl(String url) {
				geturl = url;
			}
		});
		webView.setWebViewClient(viewClient);
		webView.setWebChromeClient(new MyWebChromeClient(progressBar, head_tv));
		webView.loadUrl(platfromurl);
		return rootView;
	}

	@OnClick(R.id.web_menu)
	public void click_menu(View view) {
		QuickAction quick = new QuickAction(getActivity(), 1);
		Drawable drawable = getResources().getDrawable(R.drawable.copy);
		// Only one item is added, so the click listener ignores pos and actionId and always copies
		// geturl.
		quick.addActionItem(new ActionItem(0, "复制链接", drawable));
		quick.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				StringUtils.copy(getActivity(), geturl);
				ToastUtil.showshortToast(getActivity(), "已复制到黏贴板", Gravity.BOTTOM);
			}
		});
		quick.show(view);
	}

	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View view) {
		// Back first steps through pages opened inside the WebView; only when no history is left
		// does it close the hosting activity.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			getActivity().finish();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public class JsInteration {

		@JavascriptInterface
		public void notifyExit() {
			getActivity().finish();
		}
	}
}
