/*
 * Shows the device list as one row built from three parallel arrays: a location watch with its
 * icon, name and detail. A tap at position 1 opens LocationActivity with model "shebei", and any
 * other position does nothing. The back button, made visible here, finishes the host activity.
 */
package com.zz.jyt.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.adapter.AnimalList2Adapter;
import com.zz.jyt.core.activity.LocationActivity;

public class FragmentPage_Shebei extends ListFragment {

	@ViewInject(R.id.main_head_title)
	private TextView title;
	@ViewInject(R.id.bt_fanhui)
	private Button fanhui;
	
	private AnimalList2Adapter adapter=null;
	
	/**
	 * Index i of each array gives the icon, name and detail of row i, so the three arrays must
	 * stay the same length.
	 */
	private Integer[] imgeIDs= {R.drawable.faxian_weizhi};
	private String[] names={"定位手表"};
	private String[] details={"及时定位系统"};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		View v=inflater.inflate(R.layout.main_fragment_1, container, false);
		ViewUtils.inject(this, v);
		title.setText(R.string.shebei);
		fanhui.setVisibility(View.VISIBLE);
		adapter = new AnimalList2Adapter(getActivity(), imgeIDs, names, details,0);
		setListAdapter(adapter);
		return v;
	}

	
	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);
		switch (position) {				
		case 1:						//定位手表
			Intent intent = new Intent(getActivity(),LocationActivity.class);
			intent.putExtra("model", "shebei");
			getActivity().startActivity(intent);	
			break;
		default:
			break;
		}
	}
	
	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v){
		// Finishes the host activity instead of popping a fragment.
		getActivity().finish();
	}
}
