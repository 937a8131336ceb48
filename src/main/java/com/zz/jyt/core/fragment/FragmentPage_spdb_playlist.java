/*
 * Shows a paged list of videos for one category and opens the player fragment for a tapped row.
 * MyAsnycTaskLoadPlayList fetches page currentPage of category type from the server. Its index
 * argument decides whether the result replaces the list (first load, pull refresh) or is appended
 * to it (load more). currentPage and totalPage are shared between the pull callbacks and the task:
 * onRefresh resets the page to 1, onLoadMore advances it only while pages remain, and the task
 * records the server's page count. videos is the adapter's backing list and is changed only in
 * onPostExecute, on the UI thread.
 */
package com.zz.jyt.core.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.adapter.VideoListAdapter;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.domain.Video;
import com.zz.jyt.domain.VideoInfo;
import com.zz.jyt.listview.PullToRefreshLayout;
import com.zz.jyt.net.ContactCmuAndResult;
import com.zz.jyt.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频点播列表
 */
public class FragmentPage_spdb_playlist extends ListFragment implements PullToRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.loading_layout)
    private RelativeLayout loading_layout;

    @ViewInject(R.id.no_result_layout)
    private RelativeLayout no_result_layout;

    @ViewInject(R.id.refresh_view)
    private PullToRefreshLayout refresh_view;

    @ViewInject(R.id.bt_fanhui)
    private Button bt_fanhui;

    @ViewInject(R.id.spdb_head)
    private TextView head_tv;

    /**
     * Page count from the last response whose count was nonzero. It is 0 until then, so load more
     * is refused before the first successful load.
     */
    private int totalPage;

    private FragmentManager manager;
    private FragmentTransaction transaction;

    private VideoListAdapter adapter = null;
    private int currentPage = 1;
    /**
     * Handed to VideoListAdapter at construction. It is updated in place and never replaced, so
     * the adapter always sees the current rows.
     */
    private List<Video> videos = new ArrayList<Video>();
    private String type;
    private String head;

    private MyAsnycTaskLoadPlayList mytask;

    private MyApplication myapp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = getFragmentManager();
        myapp = (MyApplication) getActivity().getApplicationContext();
        // The category menu passes "type" and "head". Opened without them, as VideoActivity does,
        // the list requests type "0" under the title "动漫". The sort flag is always "0".
        Bundle args = getArguments();
        // Kept as a string because it goes straight into the request. getInt yields 0 when the key
        // is missing from a non-null Bundle.
        type = args == null ? 0 + "" : args.getInt("type") + "";
        head = args == null ? "动漫" : args.getString("head");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_fragment_spdb_playlist, container, false);
        ViewUtils.inject(this, rootView);
        head_tv.setText(head);
        adapter = new VideoListAdapter(getActivity(), videos);
        refresh_view.setOnRefreshListener(this);
        // A new task is made for each load because an AsyncTask instance runs only once. mytask
        // holds the newest task, so onDestroyView cancels that one.
        mytask = new MyAsnycTaskLoadPlayList();
        mytask.execute(0);
        return rootView;
    }

    @OnClick(R.id.bt_fanhui)
    public void click_fanhui(View v) {
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached here because onCreateView has created it by this point.
        setListAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mytask.cancel(true);
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {
        super.onListItemClick(lv, v, position, id);
        transaction = manager.beginTransaction();
        FragmentPage_spdb_player fragmentPage_spdb_player = new FragmentPage_spdb_player();

        // 通过 Bundle 向播放 Fragment 传递视频 id
        Bundle bundle = new Bundle();
        // The adapter's item at the tapped position is taken as the video id string. No offset is
        // subtracted here, unlike in the category menu.
        bundle.putString("videoid", (String) adapter.getItem(position));
        fragmentPage_spdb_player.setArguments(bundle);

        transaction.add(R.id.food_content, fragmentPage_spdb_player);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * index 0:首次加载 1:刷新 2:加载更多
     */
    private class MyAsnycTaskLoadPlayList extends AsyncTask<Integer, String, List<Video>> {
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes the write visible
         * to the UI thread.
         */
        int index;

        @Override
        protected List<Video> doInBackground(Integer... which) {
            index = which[0];
            String sortflag = 0 + "";
            // Uses currentPage as it stands when the task runs. Callers change it before calling
            // execute.
            VideoInfo videoInfo = ContactCmuAndResult.getVideoInfo(myapp, type, currentPage + "", sortflag);
            // A zero page count is treated as no data. The list is replaced with an empty one so
            // onPostExecute shows the no-result view, and totalPage keeps its previous value.
            if (videoInfo.getTotalPage() != 0) {
                totalPage = videoInfo.getTotalPage();
            } else {
                videoInfo.setVideoList(new ArrayList<Video>());
            }
            return videoInfo.getVideoList();
        }

        @Override
        protected void onPostExecute(List<Video> result) {
            loading_layout.setVisibility(View.GONE);
            // For index 0, an empty result only shows the no-result layout.
            if (result.size() < 1) {
                no_result_layout.setVisibility(View.VISIBLE);
                // The pull header or footer still closes, and a page that came back empty is asked
                // for again by the next load-more.
                if (index == 1) {
                    refresh_view.refreshFinish(0);
                } else if (index == 2) {
                    // Example: a load more that raised currentPage to 3 and got nothing drops it
                    // back to 2.
                    currentPage--;
                    refresh_view.loadmoreFinish(0);
                }
            } else {
                no_result_layout.setVisibility(View.GONE);
                if (index == 0) {
                    videos.clear();
                    // First load and refresh both clear the list and refill it from page 1. A
                    // refresh after several load-mores therefore leaves only the first page.
                    videos.addAll(0, result);
                    adapter.notifyDataSetChanged();
                } else if (index == 1) {
                    videos.clear();
                    videos.addAll(0, result);
                    adapter.notifyDataSetChanged();
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            refresh_view.refreshFinish(0);
                        }
                    };
                    // The header closes one second after the new rows appear rather than at once.
                    // The load-more footer below is closed the same way.
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else if (index == 2) {
                    videos.addAll(result);
                    adapter.notifyDataSetChanged();
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            refresh_view.loadmoreFinish(0);
                        }
                    };
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }

            super.onPostExecute(result);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {//刷新
        currentPage = 1;
        mytask = new MyAsnycTaskLoadPlayList();
        mytask.execute(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {//加载更多
        // Example: with totalPage 3 and currentPage 2, page 3 is requested. At currentPage 3 the
        // toast shows and the footer closes immediately, with no request.
        if (totalPage > currentPage) {
            currentPage++;
            mytask = new MyAsnycTaskLoadPlayList();
            mytask.execute(2);
        } else {
            ToastUtil.TextStringToast(getActivity(), "当前暂无更多数据", Toast.LENGTH_SHORT);
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }
}
