/*
 * Shows the shop in a WebView and reacts to payment calls from the page. onCreate derives two
 * addresses from the user's shop URL: the start page with user id and location, and a prefix for
 * the order-success page. The page calls share.onpay through the JavaScript bridge, which stores
 * the success address for the given order; mainHandler loads that stored address when it receives
 * a PAY_SUCCESS message.
 */
package com.zz.jyt.core.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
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
 * @describe 商城
 */
public class FragmentPage_mall extends Fragment {

	@ViewInject(R.id.bt_fanhui) private Button fanhui; 
	@ViewInject(R.id.notice_details_webview) public WebView webView;
	@ViewInject(R.id.news_details_progressbar) private ProgressBar progressBar;//webview webchromeclient使用
	@ViewInject(R.id.head_tv) private TextView head_tv;
    private View rootView;
	private String platfromurl= "";
	/**
	 * Prefix only; onpay appends the order id, so orderid "42" gives returnUrl followed by "42".
	 */
	private String returnUrl ="";
	/**
	 * Written on the thread started by onpay and read by mainHandler when PAY_SUCCESS arrives.
	 */
	private String paySuccessUrl="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication myapp=(MyApplication)getActivity().getApplication();
		platfromurl=myapp.getUserLR().getShopurl()+"/app_shopIndex.do?userid="+myapp.getUserId_2()+"&lat="+myapp.getLatitude()+"&lon="+myapp.getLongitude();
		returnUrl=myapp.getUserLR().getShopurl()+"/app_buyOrderSuccess.do?orderid=";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_fragment_read, container, false);
		ViewUtils.inject(this, rootView);
		head_tv.setText(R.string.mall);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);//支持缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//自适应屏幕
		// Pages reach onpay as share.onpay(...).
		webView.addJavascriptInterface(new JsInteration(),"share");
		webView.setWebViewClient(new MyWebViewClient(progressBar));
		webView.setWebChromeClient(new MyWebChromeClient(progressBar, head_tv));
		webView.loadUrl(platfromurl);// 设置WebView要显示的网页
		return rootView;
	}
	
	private static final int PAY_SUCCESS=100;
	private static final int PAY_FALL=101;
	/**
	 * Created during field setup, so it uses the looper of the thread that constructs the
	 * fragment.
	 */
	private Handler mainHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// Loads whatever paySuccessUrl holds when the message is handled; it stays empty until
			// onpay has run.
			case PAY_SUCCESS:webView.loadUrl(paySuccessUrl);break;
			}
		}
	};
	
	//实现与js交互
	public class JsInteration {
		@JavascriptInterface
		public void onpay(final String orderid,final String ordernumber,final String ordername,final String countmoney) {
			Thread thread=new Thread(){
				@Override
				public void run() {
					// Looper.prepare must come first, or Looper.myLooper() returns null on this
					// new thread.
					Looper.prepare();  
					paySuccessUrl=returnUrl+orderid;
					// The looper quits once the messages queued so far are handled, so the thread ends.
					Looper.myLooper().quitSafely();
					Looper.loop();
				}
			};
			thread.start();
		}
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
