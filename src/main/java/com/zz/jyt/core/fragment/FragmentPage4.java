/*
 * Shows the "me" page: a list with a profile header (avatar, nickname, score, logout) and two rows
 * opening the personal-information and change-password screens. Profile values are reread from the
 * "userInfo" preferences on every resume, so changes saved elsewhere show up when the user
 * returns. A receiver registered in onActivityCreated and removed in onDestroyView listens for
 * "send_noread_message". It keeps the message text in content and rebuilds the adapter when that
 * text contains "BJGL". initData, shared by onResume and the receiver, replaces the adapter with a
 * new one built from items, imgs and content on each call.
 */
package com.zz.jyt.core.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.adapter.TextListAdapter;
import com.zz.jyt.core.activity.ChangePswActivity;
import com.zz.jyt.core.activity.InformationActivity;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.util.ExitApplication;
import com.zz.jyt.util.StringUtils;

public class FragmentPage4 extends Fragment {
	private View rootView;
	
	private MyApplication myapp;
	private String authority;
	
		
	@ViewInject(R.id.me_lv)
	private ListView lv;
	
	
	private MyBroadcastReciver receiver = null;
	
	
	/**
	 * Holds the text of the latest broadcast and is passed to each new TextListAdapter. It stays
	 * empty until a broadcast arrives.
	 */
	private String content = "";
	private TextListAdapter adapter = null;
	/**
	 * items and imgs are parallel, with one icon per row.
	 */
	private String[] items = { "个人信息", "修改密码" }; 
	private int[] imgs = { R.drawable.jyt_wo_geren, R.drawable.jyt_wo_mima};
	//头像
	@ViewInject(R.id.xiaoxi_touxiang)
	private ImageView xiaoxi_touxiang;
	//名字
	@ViewInject(R.id.xiaoxi_titleItem)
	private TextView xiaoxi_titleItem;
	//积分
	@ViewInject(R.id.xiaoxi_sorce)
	private TextView xiaoxi_sorce;
	//注销
	@ViewInject(R.id.infor_logout)
	private TextView logout;
	private BitmapUtils bitmapUtils;
	private String portrait;
	private String nickName;

	private SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapp = (MyApplication) getActivity().getApplicationContext();
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		authority = myapp.getAuthority();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_fragment_me, container, false);
		ViewUtils.inject(this, rootView);
		
		View headview = LayoutInflater.from(getActivity()).inflate(R.layout.jyt_me_headview_layout, null);
		// A second injection against the header view binds fields whose ids are found in that
		// layout. It must happen before onResume writes to those fields.
		ViewUtils.inject(this, headview);
		// The added header takes list position 0, so the two item rows reach the click listener as
		// positions 1 and 2.
		lv.addHeaderView(headview);
		
		lv.setOnItemClickListener(new MyOnItmeClickListener());
		bitmapUtils = new BitmapUtils(getActivity().getApplicationContext());
		return rootView;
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
	public void onResume() {
		super.onResume();
		nickName = sp.getString("nickname", "");
		portrait = sp.getString("portrait", "");
		// An empty stored nickname leaves the header text as it is. The avatar loads only when a
		// portrait value exists, and the same placeholder is shown while loading and on failure.
		if(StringUtils.notEmpty(nickName)){
			xiaoxi_titleItem.setText(nickName);
		}
		if(StringUtils.notEmpty(portrait)){
			bitmapUtils.configDefaultLoadingImage(R.drawable.rytouxiang);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.rytouxiang);
			bitmapUtils.display(xiaoxi_touxiang, portrait);
		}
		// The score defaults to 0 when no integral is saved. Concatenating with "" turns the int
		// into text, because setText(int) would treat the number as a resource id.
		int score = sp.getInt("integral", 0);
		xiaoxi_sorce.setText(""+score);
		initData();
		
	}
	
	
	private void initData() {
		adapter = new TextListAdapter(getActivity(), items, imgs, content);
		lv.setAdapter(adapter);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resetting receiver to null after unregistering keeps a repeated onDestroyView from
		// unregistering the same receiver twice, which Android rejects with an exception.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}
	//退出登录
	@OnClick(R.id.infor_logout)
	public void click_logout(View v) {
		ExitApplication.getInstance().relogin();
		
		
	}
	
	private class MyOnItmeClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 1 opens the information screen and 2 the password screen; position 0 (the
			// header) does nothing.
			switch (position) {
			case 1:
				Intent intent = new Intent(getActivity(),InformationActivity.class);
				startActivity(intent);
				break;
			case 2:
				Intent intent1 = new Intent(getActivity(),ChangePswActivity.class);
				startActivity(intent1);
				break;

			default:
				break;
			}
			
		}
		
	}

	
	
	private class MyBroadcastReciver extends BroadcastReceiver {

		/**
		 * 消息内容含有 BJGL 时刷新列表
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("send_noread_message")) {
				content = intent.getStringExtra("content");
				if (content.contains("BJGL")) {
					initData();
				}
			}
		}
		
	}
	
}
