/*
 * Shows a paged list of sleep stories loaded from a server and opens a player for the tapped
 * story. onCreate reads the connection and user values from the application object. onCreateView
 * then injects the views, wraps the shared sleepStories list in an adapter and starts the first
 * load. Each load runs in a background task tagged 0 for the first load, 1 for a pull refresh or 2
 * for load-more, and the tag decides whether the result replaces or extends the list and which
 * pull indicator closes. The fragment and its task share currentPage and totalPage.
 */
package com.zz.jyt.core.fragment;

import android.content.Context;
import android.content.SharedPreferences;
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

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.adapter.SleepStoryListAdapter;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.domain.SleepStory;
import com.zz.jyt.domain.SleepStoryInfo;
import com.zz.jyt.listview.PullToRefreshLayout;
import com.zz.jyt.net.ContactCmuAndResult;
import com.zz.jyt.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentPage_sqgs_playlist extends ListFragment implements PullToRefreshLayout.OnRefreshListener {

	private FragmentManager manager;
	private FragmentTransaction transaction;
	private BitmapUtils bitmapUtils;

	@ViewInject(android.R.id.list)
	private ListView mList;
	
	private View rootView;
	private SleepStoryListAdapter adapter = null;
	
	// 加载loading等待框
	@ViewInject(R.id.loading_layout)
	private RelativeLayout loading_layout;
	// 加载上部悬浮返回
	@ViewInject(R.id.bt_fanhui)
	private Button bt_fanhui;
	
	// 传参相关
	private String ip ,type,userId,areacode,token,head;
	/**
	 * currentPage starts at 1 and is sent as the requested page; totalPage stays 0 until a
	 * response carries a non-zero total, so load-more is refused until then.
	 */
	private int currentPage = 1, totalPage;
	/**
	 * An AsyncTask can execute only once, so each refresh and load-more assigns a fresh task here,
	 * and onDestroyView cancels whichever was assigned last.
	 */
	private MyAsnycTaskLoadPlayList mytask;
	
	@ViewInject(R.id.sqgs_head)
	private TextView head_tv;
	
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout refresh_view;
	
	// 本页面列表展示
	private List<SleepStory> sleepStories = new ArrayList<SleepStory>();
	
	SharedPreferences sp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		manager = getFragmentManager();
		sp = this.getActivity().getSharedPreferences("xiaoxiupdateinfo",
				Context.MODE_PRIVATE);

		MyApplication myapp = (MyApplication) this.getActivity()
				.getApplicationContext();
		// Created here but started in onCreateView, once the views it updates have been injected.
		mytask = new MyAsnycTaskLoadPlayList();
		ip = myapp.getIp();
		areacode = myapp.getUserLR().getAreacode();
		userId = myapp.getUserId_2();
		token = myapp.getToken();
		// The category menu passes "type" and "head". Opened without them, as SleepStoryActivity
		// does, the list asks for type "0" under the title "故事".
		Bundle args = getArguments();
		type = args == null ? "0" : String.valueOf(args.getInt("type"));
		head = args == null ? "故事" : args.getString("head");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_fragment_sqgs_playlist,
				container, false);
		// 注解View
		ViewUtils.inject(this, rootView);
		
		head_tv.setText(head);
		
		bitmapUtils = new BitmapUtils(this.getActivity().getApplicationContext());
		// The adapter wraps this same list object, which is changed in place, so
		// notifyDataSetChanged is enough to show new rows.
		adapter = new SleepStoryListAdapter(this.getActivity(), sleepStories,
					bitmapUtils);
		refresh_view.setOnRefreshListener(this);
		
		// Tag 0 marks the first load, which replaces the list and closes no pull indicator.
		mytask.execute(0);
		return rootView;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A refresh starts again from page 1, and tag 1 makes its result replace the whole list.
		currentPage = 1;
		mytask = new MyAsnycTaskLoadPlayList();
		mytask.execute(1);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Example: with totalPage 3 and currentPage 2, page 3 is requested; at currentPage 3 the
		// toast shows and the footer closes at once.
		if(totalPage > currentPage){  
			currentPage = currentPage +1;
			mytask = new MyAsnycTaskLoadPlayList();
			mytask.execute(2);
        }else {
        	ToastUtil.TextStringToast(getActivity(), "当前暂无更多数据", Toast.LENGTH_SHORT);
        	pullToRefreshLayout.loadmoreFinish(0);
        }
	}
	
	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v) {
		this.getActivity().finish();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mList was injected in onCreateView, which runs before onActivityCreated, so it is set by
		// this point.
		mList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A task cancelled before it finishes never reaches onPostExecute, so it will not touch
		// the views after they are gone.
		mytask.cancel(true);
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);
		
		transaction = manager.beginTransaction();
		FragmentPage_sqgs_player fragmentPage_sqgs_player = new FragmentPage_sqgs_player();
		Bundle bundle = new Bundle(); 
		// sleepStories is an ArrayList, which is Serializable, so the cast holds; the player gets
		// the whole list plus the tapped position.
		bundle.putSerializable("sleepStories", (Serializable) sleepStories);
		bundle.putInt("currIndex", position);
		fragmentPage_sqgs_player.setArguments(bundle);
		// The player is added over the list rather than replacing it, and the back stack entry
		// lets Back remove it again.
		transaction.add(R.id.food_content, fragmentPage_sqgs_player);
		transaction.addToBackStack(null); 
		transaction.commit();
	}


	// 异步加载本页面列表信息
	private class MyAsnycTaskLoadPlayList extends
			AsyncTask<Integer, String, List<SleepStory>> {
		
		/**
		 * Holds the tag given to execute, so onPostExecute on the UI thread knows which kind of
		 * load finished.
		 */
		int index;
		@Override
		protected List<SleepStory> doInBackground(final Integer... which) {
			index = which[0];
			// Runs on a background thread and sends whatever currentPage holds when it runs.
			SleepStoryInfo info = ContactCmuAndResult.getSleepStoryInfo(ip,
					userId, areacode, type, String.valueOf(currentPage), token);
			// A missing or "0" total is treated as no data: the list is forced empty so
			// onPostExecute shows the toast, and totalPage keeps its earlier value.
			if (info.getTotalPage() == null || info.getTotalPage().equals("0")) {
				info.setSleepStoryList(new ArrayList<SleepStory>()); 
			}else{
				// parseInt throws NumberFormatException if the total is not a plain integer.
				totalPage =  Integer.parseInt(info.getTotalPage());
			}
		
			return info.getSleepStoryList();
		}

		protected void onPostExecute(List<SleepStory> result) {
			// The loading overlay is hidden after every load, whether or not it returned rows.
			loading_layout.setVisibility(View.GONE);
			// An empty result shows a toast and keeps the current list. The pull header or footer
			// still closes, and a page that came back empty is asked for again by the next load-more.
			if (result.size() < 1) {
				ToastUtil.TextIntToast(FragmentPage_sqgs_playlist.this.getActivity(), R.string.common_loading_food_nonew, Toast.LENGTH_SHORT);
				if (index == 1) {
					refresh_view.refreshFinish(0);
				} else if (index == 2) {
					currentPage = currentPage - 1;
					refresh_view.loadmoreFinish(0);
				}
			}else{
				if(index==0){  //首次进入该页面，此时清空数据再次添加。
					sleepStories.clear();
					sleepStories.addAll(0,result);
					adapter.notifyDataSetChanged();

				}else if(index==1){//下拉刷新
					sleepStories.clear();
					sleepStories.addAll(0,result);
					adapter.notifyDataSetChanged();
					
					//通知界面更新完毕
					new Handler() {
	                    @Override
	                    public void handleMessage(Message msg) {
	                    	refresh_view.refreshFinish(0);
	                    }
	                }.sendEmptyMessageDelayed(0, 1000);
					
				}else if(index==2){  //上拉加载更多
					// Appends to the end so that earlier pages stay in place.
					sleepStories.addAll(result);
					adapter.notifyDataSetChanged();
					new Handler() {
	                    @Override
	                    public void handleMessage(Message msg) {
	                    	refresh_view.loadmoreFinish(0);
	                    }
	                }.sendEmptyMessageDelayed(0, 1000);
				}
			}
			super.onPostExecute(result);
		}
	}
}
