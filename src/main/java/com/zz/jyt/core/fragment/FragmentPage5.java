/*
 * Shows the conversation entry page: two fixed rows, history and address book, while the user's
 * friends load in the background. onCreateView shows the loading layout and starts
 * MyAsnycTaskLoadUserFriends, which gathers friends for several contact categories and for each
 * child's class into one list. onPostExecute hands that list to DemoContext, hides the loading
 * layout, clears isRequest and rebuilds the adapter. The adapter is also rebuilt on each resume
 * and on every "send_noread_message" broadcast, always from names, details, groups and isRequest.
 */
package com.zz.jyt.core.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zz.jyt.R;
import com.zz.jyt.adapter.AnimalList1Adapter;
import com.zz.jyt.core.activity.AddressListActivity;
import com.zz.jyt.core.activity.ConversationListActivity;
import com.zz.jyt.core.activity.DemoContext;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.domain.Child;
import com.zz.jyt.net.ContactCmuAndResult;

import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表的界面
 * 
 */
public  class FragmentPage5 extends ListFragment {
	@ViewInject(R.id.main_head_title)
	private TextView title;
	@ViewInject(R.id.bt_fanhui)
	private Button bt_fanhui;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout loading;
	
	
	private AnimalList1Adapter adapter = null;
	
	private MyApplication myapp;
	
	private String authority;
	private MyAsnycTaskLoadUserFriends mytask;
	
	private MyBroadcastReciver receiver = null;
	
	private List<String> names = new ArrayList<String>();
	private List<String> details = new ArrayList<String>();
	private List<Group> groups = new ArrayList<Group>();
	/**
	 * Stays true until the friend load finishes. Adapters built before that point receive true,
	 * and later ones receive false.
	 */
	private boolean isRequest = true;

	
	private List<Child> childs = new ArrayList<Child>();
	
	

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapp = (MyApplication) getActivity().getApplicationContext();
		authority = myapp.getAuthority();
		childs = myapp.getUserCR().getDifchilds();
		
		init();
	}
	
	/**
	 * The two strings added to names are the labels onListItemClick compares against, so renaming
	 * one here means renaming it there too.
	 */
	private void init(){
		names.add("历史会话");
		details.add("聊天记录");
		
		names.add("通讯录");		
		details.add("联系人通讯录");
		
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_fragment_1, container, false);
		ViewUtils.inject(this, v);
		title.setText(R.string.main_huihua);
		loading.setVisibility(View.VISIBLE);
		bt_fanhui.setVisibility(View.VISIBLE);
		// The task starts here rather than in onResume, so friends load once per view creation;
		// onDestroyView cancels it.
		refresh();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		receiver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("send_noread_message");
		getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}
	
	private void initData(){
		adapter = new AnimalList1Adapter(getActivity(),names,details,groups,isRequest);
		setListAdapter(adapter);
	}
	
	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v){
		getActivity().finish();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		// Once cancelled, the task's onPostExecute is not delivered, so it cannot touch the
		// loading view after the view is gone.
		mytask.cancel(true);//取消后台加载任务
		
	}
	
	private void refresh() {
		mytask = new MyAsnycTaskLoadUserFriends();
		mytask.execute(0);
	}
	
	private class MyAsnycTaskLoadUserFriends extends AsyncTask<Integer, String, ArrayList<UserInfo>>{

		@Override
		protected ArrayList<UserInfo> doInBackground(Integer... which) {
			ArrayList<UserInfo> list = new ArrayList<UserInfo>();
			
			String schoolid = myapp.getUserCR().getSchoolid();
			List<Child> childs = myapp.getUserCR().getDifchilds();
			// 按各类联系人依次拉取好友列表，结果汇总到 list
			ContactCmuAndResult.getUserFriend(myapp, "XXYGLS", schoolid, list);
			ContactCmuAndResult.getUserFriend(myapp, "JWYZRZ", schoolid, list);
			// This category is requested with an empty id instead of the school id.
			ContactCmuAndResult.getUserFriend(myapp, "DQXXYZ", "", list);
			// Sends one request per child, keyed by that child's class id. With no children, only
			// the three fixed requests run.
			for (Child child : childs) {
				ContactCmuAndResult.getUserFriend(myapp, "BJJZLS", child.getClassid(), list);
			}
			
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<UserInfo> result) {
			// Friends are stored only when a DemoContext instance exists. The loading layout is
			// hidden and the adapter rebuilt in either case.
			if (DemoContext.getInstance() != null) {
				DemoContext.getInstance().setFriends(result);
			}
			loading.setVisibility(View.GONE);
			isRequest = false;
			initData();
			super.onPostExecute(result);
		}
		
	}

	
	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);
		MobclickAgent.onEvent(getActivity(), "HHLT");
		// The position is shifted down by one before the lookup, so position 1 reads item 0. The
		// analytics event above is logged for every tap, even when the label matches neither fixed
		// row and nothing opens.
		String detail = (String) adapter.getItem(position - 1);
		if(detail.equals("历史会话")){
			Intent intent = new Intent(getActivity(),ConversationListActivity.class);
			startActivity(intent);
		}else if(detail.equals("通讯录")){
			Intent intent = new Intent(getActivity(),AddressListActivity.class);
			startActivity(intent);
		}
	}
	
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("send_noread_message")) {
				initData();
			}
		}
		
	}
	


}
