/*
 * Plays one video in a WebView. onCreate builds the page URL from the application's server
 * address, the videoid argument and the user id, and onCreateView loads it with JavaScript
 * enabled. The page calls the "share" bridge to switch to full screen. That call reaches
 * showScreen, which changes the activity's requested orientation and posts a message so mHandler
 * hides or shows the title bar. The back button steps through the WebView history before popping
 * this fragment, and destroying the fragment restores portrait and the title bar.
 */
package com.zz.jyt.core.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zz.jyt.R;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.domain.Video;
import com.zz.jyt.ui.MyWebChromeClient;
import com.zz.jyt.ui.MyWebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 直接展示播放视频界面
 */
public class FragmentPage_spdb_player extends Fragment {
    /**
     * Set once in onCreate. onCreateView loads whatever it holds at that point.
     */
    private String platfromurl = "";

    private FragmentManager manager;

    @ViewInject(R.id.head_tv)
    private TextView head_tv;

    @ViewInject(R.id.bt_fanhui)
    private Button fanhui;

    @ViewInject(R.id.main_xiaoxi_head)
    private RelativeLayout head_layout;

    @ViewInject(R.id.news_details_progressbar)
    private ProgressBar progressBar;

    @ViewInject(R.id.notice_details_webview)
    public WebView webView;

    private static final int SHOW_HEAD = 0x1;
    private static final int HIDE_HEAD = 0x2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication myapp = (MyApplication) getActivity().getApplicationContext();
        manager = getFragmentManager();
        // The fragment must be created with arguments containing "videoid", as the playlist does.
        // A null argument Bundle would make this line throw.
        String videoid = getArguments().getString("videoid");
        platfromurl = myapp.getIp() + "clu/app_videoPlayPage.do?videoid=" + videoid + "&userid=" + myapp.getUserId_2();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_fragment_read, container, false);
        ViewUtils.inject(this, rootView);
        // webview 的初始化工作
        webView.getSettings().setJavaScriptEnabled(true);//启用 js
        webView.getSettings().setAppCacheEnabled(true);//启用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Exposes a JsInteration to page scripts as the object "share", so the page can call
        // share.fullscreen(0) or share.fullscreen(1). Only methods marked @JavascriptInterface can
        // be reached.
        webView.addJavascriptInterface(new JsInteration(), "share");
        webView.setWebViewClient(new MyWebViewClient(progressBar));
        webView.setWebChromeClient(new MyWebChromeClient(progressBar, head_tv));
        webView.loadUrl(platfromurl);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
        // After destruction, showScreen(1) sets the activity back to portrait if its request was
        // landscape or unspecified, and posts SHOW_HEAD so the next screen is not left sideways
        // without a title bar.
        showScreen(1);
    }

    @OnClick(R.id.bt_fanhui)
    public void click_fanhui(View v) {
        // The back button first walks back through pages the WebView itself navigated to. Only at
        // the first page does it pop this fragment off the back stack, which returns to the
        // playlist.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            manager.popBackStack();
        }
    }

    /**
     * webview 与本地 java代码交互的接口类
     */

    public class JsInteration {
        /**
         * 全屏播放 切换成横屏
         *
         * @param flag 0:横屏 1：竖屏
         */
        @JavascriptInterface
        public void fullscreen(final int flag) {
            // The work runs on a new thread. For that reason the title bar change in showScreen
            // goes through mHandler instead of touching the view directly.
            Thread thread = new Thread() {
                public void run() {
                    // Once the page is popped the fragment has no activity left to turn.
                    if (getActivity() != null) {
                        showScreen(flag);
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Flag 0 requests landscape when the current request is unspecified or portrait, then hides
     * the title bar. Any other flag requests portrait when the current request is unspecified or
     * landscape, then shows the title bar. Other requested orientations stay unchanged, but the
     * title bar is still toggled.
     */
    private void showScreen(int flag) {
        if (flag == 0) {
            if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            mHandler.sendEmptyMessage(HIDE_HEAD);
        } else {
            if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            mHandler.sendEmptyMessage(SHOW_HEAD);
        }
    }

    /**
     * 显示或隐藏标题栏
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // mHandler is created with the fragment, on the thread that constructs it. The
            // playlist builds this fragment inside a click handler on the main thread, so messages
            // posted from worker threads are handled where view changes are allowed. Any other
            // msg.what is ignored.
            switch (msg.what) {
                case SHOW_HEAD:
                    head_layout.setVisibility(View.VISIBLE);
                    break;
                case HIDE_HEAD:
                    head_layout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * 友盟点击统计次数接口
     */
    private void UmengCount() {
        // Reports a "SPDB" event to Umeng with the category "视频点播", the name of a newly
        // constructed Video, and 1000 as the numeric event value.
        Video video = new Video();
        int fid = 1000;
        Map<String, String> map_value = new HashMap<String, String>();
        map_value.put("type", "视频点播");
        map_value.put("artist", video.getName());
        MobclickAgent.onEventValue(getActivity(), "SPDB", map_value, fid);
    }


}
