/*
 * Builds the discovery list. Three parallel arrays of icons, titles and subtitles feed an
 * AnimalList2Adapter, and tapping a row opens an activity. onCreateView inflates the layout, binds
 * the header title through xUtils injection and installs the adapter. onListItemClick then
 * switches on the row position, logs an analytics event for some rows and starts the target
 * screen.
 */
package com.zz.jyt.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.zz.jyt.R;
import com.zz.jyt.adapter.AnimalList2Adapter;
import com.zz.jyt.core.activity.ChildReadActivity;
import com.zz.jyt.core.activity.DayNewsActivity;
import com.zz.jyt.core.activity.SheBeiActivity;
import com.zz.jyt.core.activity.SquareActivity;
import com.zz.jyt.core.activity.VotingActivity;

/**
 * 发现界面
 * 
 */
public class FragmentPage3 extends ListFragment {
	@ViewInject(R.id.main_head_title)
	private TextView title;

	private AnimalList2Adapter adapter = null;
	
	/**
	 * The adapter reads imgeIDs, names and details side by side, so all three must keep five
	 * entries in the same order. Adding a row means extending each array and adding a case to
	 * onListItemClick.
	 */
	private Integer[] imgeIDs = {R.drawable.xinwen,R.drawable.child_read,R.drawable.shebei,
			R.drawable.toupiaohuodong,R.drawable.square};

	private String[] names = new String[] { "每日新闻", "亲子阅读", "智能设备", "文化城堡", "快乐广场"} ;
	private String[] details = new String[]{"宝爸宝妈看过来","育儿知识百科","可穿戴智能设备","小朋友们快来玩吧","来分享一下"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_fragment_1, container, false);
		// Injection must run before title is used, because until then the field is still null and
		// setText would throw.
		ViewUtils.inject(this, v);
		
		title.setText(R.string.main_faxian);
		
		adapter = new AnimalList2Adapter(getActivity(), imgeIDs, names,details,0);
		
		setListAdapter(adapter);
		
		adapter.notifyDataSetChanged();
		return v;
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);
		// Cases run from 1 to 5. Position 0 and any larger position fall to default and do
		// nothing. Positions 3 and 5 start their screen without logging an analytics event.
		switch (position) {
		case 1:
			MobclickAgent.onEvent(getActivity(), "MRXW");
			Intent intent1 = new Intent(getActivity(), DayNewsActivity.class);
			getActivity().startActivity(intent1);
			break;
		case 2:
			MobclickAgent.onEvent(getActivity(), "QZYD");
			Intent intent2 = new Intent(getActivity(), ChildReadActivity.class);
			getActivity().startActivity(intent2);
			break;
		case 3:
			Intent intent3 = new Intent(getActivity(), SheBeiActivity.class);
			getActivity().startActivity(intent3);
			break;
		case 4:
			MobclickAgent.onEvent(getActivity(), "WHCB");
			Intent intent4 = new Intent(getActivity(), VotingActivity.class);
			getActivity().startActivity(intent4);
			break;
		case 5:
			Intent intent5 = new Intent(getActivity(), SquareActivity.class);
			getActivity().startActivity(intent5);
			break;
		default:
			break;
		}
		
	}
}
