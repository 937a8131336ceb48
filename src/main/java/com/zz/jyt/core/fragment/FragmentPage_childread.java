/*
 * Shows a children's reading page in a WebView and lets the user go back through its history or
 * copy the current address. onCreate builds the start URL from the server address and the device
 * location, and onCreateView sets up JavaScript, the "control" bridge that lets the page close the
 * activity, and a MyWebViewClient whose callback keeps geturl current. The menu button copies
 * geturl to the clipboard, so it reflects the last address the client reported.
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
 * @describe 儿童读物
 */
public class FragmentPage_childread extends Fragment {

	@ViewInject(R.id.bt_fanhui) private Button fanhui; 
	@ViewInject(R.id.notice_details_webview) public WebView webView;
	@ViewInject(R.id.news_details_progressbar) private ProgressBar progressBar;//webview webchromeclient使用
	@ViewInject(R.id.head_tv) private TextView head_tv;
    @ViewInject(R.id.web_menu) private ImageView menu;
    private View rootView;
	/**
	 * Built once in onCreate and only used as the first URL loaded.
	 */
	private String platfromurl= "";
    /**
     * Starts equal to platfromurl and is overwritten by each getUrl callback from MyWebViewClient.
     */
    private String geturl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication myapp=(MyApplication)getActivity().getApplication();
		// Location is added as lat and lon query parameters, read once when the fragment is
		// created.
		platfromurl=myapp.getIp()+"clu/app_childRead.do?lat="+myapp.getLatitude()+"&lon="+myapp.getLongitude();
		geturl=platfromurl;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_fragment_read, container, false);
		ViewUtils.inject(this, rootView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);//支持缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//自适应屏幕
		// Pages can call control.notifyExit() to close the hosting activity.
		webView.addJavascriptInterface(new JsInteration(),"control");
		MyWebViewClient viewClient=new MyWebViewClient(progressBar);
		// Keeps geturl in step with the page the client reports, which is what the copy menu uses.
		viewClient.setOnGetListener(new MyWebViewClient.OnGetUrlListener() {
			@Override
			public void getUrl(String url) {geturl=url;}
		});
		webView.setWebViewClient(viewClient);
		webView.setWebChromeClient(new MyWebChromeClient(progressBar, head_tv));
		webView.loadUrl(platfromurl);// 设置WebView要显示的网页
		return rootView;
	}
	
	public class JsInteration {
		@JavascriptInterface
		public void notifyExit() {
			getActivity().finish();
		}
	}
	
	@OnClick(R.id.web_menu)
    public void click_menu(View v){
        // A single copy item, so the click handler ignores pos and actionId.
        QuickAction quickAction=new QuickAction(getActivity(), 1);
        Drawable drawable = getResources().getDrawable(R.drawable.copy);
        quickAction.addActionItem(new ActionItem(0,"复制链接", drawable));
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
            	// Copies geturl, the last reported address, not necessarily platfromurl.
            	StringUtils.copy(getActivity(), geturl); 
            	ToastUtil.showshortToast(getActivity(), "已复制到黏贴板", Gravity.BOTTOM);
            }
        });
        quickAction.show(v);
    }
	 
    //返回
	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v){
		// Back walks the WebView history first and closes the activity only when there is no
		// earlier page.
		if(webView.canGoBack()){webView.goBack();}
		else{getActivity().finish();}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
