/*
 * Shows the class affairs web page for the current user in a WebView. onCreate builds the URL from
 * the platform URL, the user id and the device location; onCreateView sets the heading, enables
 * JavaScript and caching, loads the page and attaches the shared MyWebViewClient and
 * MyWebChromeClient. The back button steps back through the page history before closing the
 * activity.
 */
package com.zz.jyt.core.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.ui.MyWebChromeClient;
import com.zz.jyt.ui.MyWebViewClient;

/**
 * @describe 班级事务管理
 */
public class FragmentPage_class_manager extends Fragment {

	@ViewInject(R.id.bt_fanhui) private Button fanhui; 
	@ViewInject(R.id.notice_details_webview) public WebView webView;
	@ViewInject(R.id.news_details_progressbar) private ProgressBar progressBar;//webview webchromeclient使用
	@ViewInject(R.id.head_tv) private TextView head_tv;
    private View rootView;
    /**
     * Set in onCreate, which runs before onCreateView, so loadUrl always gets the built address.
     */
    private String platfromurl= "";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication myapp=(MyApplication)getActivity().getApplication();
		// Query parameters: userid from getUserId_2, then lat and lon read once at creation.
		platfromurl=myapp.getPlatformUrl()+"/app_server.do?userid="+myapp.getUserId_2()+"&lat="+myapp.getLatitude()+"&lon="+myapp.getLongitude();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_fragment_read, container, false);
		ViewUtils.inject(this, rootView);
		// Initial heading; head_tv is also handed to MyWebChromeClient along with the progress
		// bar.
		head_tv.setText(R.string.im_teacher);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);//支持缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//自适应屏幕
		// Shares the main_fragment_read layout with the other web fragments, so the view ids are
		// the same.
		webView.loadUrl(platfromurl);// 设置WebView要显示的网页
		webView.setWebViewClient(new MyWebViewClient(progressBar));
		webView.setWebChromeClient(new MyWebChromeClient(progressBar, head_tv));
		return rootView;
	}
	 
	private static final int SHARE_SUCCESS=500;
	/**
	 * Handler bound to the thread that builds the fragment; its only case, SHARE_SUCCESS, takes no
	 * action.
	 */
	private Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
				case SHARE_SUCCESS:break;
			}
		}
	};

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
