/*
 * Builds a two-row discovery list with an AnimalList2Adapter, like the main discovery page but
 * with no header title to bind. onCreateView installs the adapter built from three two-entry
 * arrays. onListItemClick maps positions 1 and 2 to the video and sleep-story screens, logging an
 * analytics event before each.
 */
package com.zz.jyt.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.zz.jyt.R;
import com.zz.jyt.adapter.AnimalList2Adapter;
import com.zz.jyt.core.activity.SleepStoryActivity;
import com.zz.jyt.core.activity.VideoActivity;

/**
 * 亲子端发现界面的定义
 * 
 */
public class FragmentPage3_qinzi extends ListFragment {

	private AnimalList2Adapter adapter = null;
	
	/**
	 * The three arrays are parallel and must each stay two entries long, in matching order.
	 */
	private Integer[] imgeIDs = {R.drawable.jyt_qinzi_dongman,R.drawable.jyt_qinzi_erge};

	private String[] names = new String[] { "动漫", "故事"} ;
	private String[] details = new String[]{"海量的动漫资源","经典的故事集锦"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.jyt_main_fragment_3, container, false);
		ViewUtils.inject(this, v);
		
		adapter = new AnimalList2Adapter(getActivity(), imgeIDs, names,details,0);
		
		setListAdapter(adapter);
		
		adapter.notifyDataSetChanged();
		return v;
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);
		
		// Only positions 1 and 2 open a screen; position 0 or any other position does nothing.
		switch (position) {
		case 1:
			MobclickAgent.onEvent(getActivity(), "DM");
			Intent intent1 = new Intent(getActivity(), VideoActivity.class);
			getActivity().startActivity(intent1);
			break;
		case 2:
			MobclickAgent.onEvent(getActivity(), "GS");
			Intent intent2 = new Intent(getActivity(), SleepStoryActivity.class);
			getActivity().startActivity(intent2);
			break;
		default:
			break;
		}
		
	}
}
