/*
 * Shows a static about page from the main_fragment_about layout, with a back button that finishes
 * the host activity and a share button wired through xUtils.
 */
package com.zz.jyt.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;

public class FragmentPage_about extends Fragment {

	@ViewInject(R.id.bt_fanhui)
	private Button bt_fanhui;
	@ViewInject(R.id.bt_share)
	private ImageView bt_share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_fragment_about, container,
				false);
		// Injection binds both buttons and their @OnClick handlers to this view.
		ViewUtils.inject(this, v);

		return v;
	}

	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v) {
		getActivity().finish();
	}

	@OnClick(R.id.bt_share)
	public void click_share(View v) {

	}
}
