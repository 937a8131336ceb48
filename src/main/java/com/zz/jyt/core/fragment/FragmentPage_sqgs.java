/*
 * Shows four story categories as list rows, each with an image, a name and a detail line, and
 * opens the playlist page for the row tapped. onCreate builds the adapter from three parallel
 * arrays and takes the fragment manager. onCreateView injects the views and attaches the adapter.
 * A tap adds FragmentPage_sqgs_playlist with "type" and "head" arguments.
 */
package com.zz.jyt.core.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.adapter.AnimalList2Adapter;

public class FragmentPage_sqgs extends ListFragment {
	@ViewInject(R.id.bt_fanhui)
	private Button bt_fanhui;
	private AnimalList2Adapter adapter = null;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	/**
	 * Index i of imgeIDs, names and details describes one row, so the three arrays must keep the
	 * same length and order.
	 */
	private Integer[] imgeIDs = { R.drawable.sqgs_gelin, R.drawable.sqgs_antu,
			R.drawable.sqgs_yuyan, R.drawable.sqgs_shenhua };
	private String[] names = { "格林童话", "安徒生童话", "寓言故事", "神话故事" };
	private String[] details = { "世界童话的经典之作", "世界童话的经典之作", "经典寓言故事", "中国民间神话故事" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new AnimalList2Adapter(getActivity(), imgeIDs, names,
				details, 0);
		manager = getFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_fragment_sqgs, container, false);
		ViewUtils.inject(this, v);
		// The adapter is built in onCreate, so a recreated view reuses the same one.
		this.setListAdapter(adapter);
		adapter.notifyDataSetChanged();
		return v;
	}

	public void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);
		this.transaction = manager.beginTransaction();
		FragmentPage_sqgs_playlist fragmentPage_sqgs_playlist = new FragmentPage_sqgs_playlist();
		Bundle bundle = new Bundle();
		// Both arguments use position minus one: position 1 sends type 0 and the first entry of
		// names.
		bundle.putInt("type", position - 1);
		bundle.putString("head", names[position - 1]);
		fragmentPage_sqgs_playlist.setArguments(bundle);
		// The playlist is added over this list rather than replacing it, and the back-stack entry
		// lets a pop return here.
		transaction.add(R.id.food_content, fragmentPage_sqgs_playlist);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v) {
		// The back button closes the hosting activity instead of popping a fragment.
		getActivity().finish();
	}
}
