/*
 * Builds a four-row version of the discovery list, with the same screens as the five-row page
 * except the device row. onCreateView binds the header title and then installs an
 * AnimalList2Adapter over the three parallel arrays. onListItemClick maps each tapped position to
 * an activity.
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
import com.zz.jyt.core.activity.SquareActivity;
import com.zz.jyt.core.activity.VotingActivity;

public class FragmentPage3_tourist extends ListFragment {
	@ViewInject(R.id.main_head_title)
	private TextView title;
	private AnimalList2Adapter adapter = null;
	
	/**
	 * imgeIDs, names and details hold four rows in matching order.
	 */
	private Integer[] imgeIDs = {R.drawable.xinwen,R.drawable.child_read,
			R.drawable.toupiaohuodong,R.drawable.square};

	private String[] names = new String[] { "每日新闻", "亲子阅读", "文化城堡", "快乐广场"};
	private String[] details = new String[]{"宝爸宝妈看过来","育儿知识百科","小朋友们快来玩吧","来分享一下"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_fragment_1, container, false);
		// Injection fills title from the inflated view, so it has to come before the setText call.
		ViewUtils.inject(this, v);
		title.setText(R.string.main_faxian);
		
		// The list reads a newly set adapter when it lays out, so no change notification is sent
		// after setting it.
		adapter = new AnimalList2Adapter(getActivity(), imgeIDs, names,details,0);
		setListAdapter(adapter);
		
		return v;
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);
		// With the device row absent, positions shift by one compared with the five-row page: 3
		// opens voting and 4 opens the square. Position 0 and anything above 4 do nothing, and
		// case 4 logs no analytics event.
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
			MobclickAgent.onEvent(getActivity(), "WHCB");
			Intent intent3 = new Intent(getActivity(), VotingActivity.class);
			getActivity().startActivity(intent3);
			break;
		case 4:
			Intent intent4 = new Intent(getActivity(), SquareActivity.class);
			getActivity().startActivity(intent4);
			break;
		default:
			break;
		}
		
	}
}
