/*
 * Shows the message tab. The notice entry gets a red marker on its right whenever the stored XXTZ
 * count is above zero, checked each time the fragment resumes or is shown again. Tapping that
 * entry resets the count to 0 before opening NoticeActivity, so the marker is gone on return. The
 * activities entry opens VotingActivity.
 */
package com.zz.jyt.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.core.activity.NoticeActivity;
import com.zz.jyt.core.activity.VotingActivity;
import com.zz.jyt.core.db.TypeCountManager;

/**
 * 消息界面：校讯通知(有新通知时带红点)、精彩活动
 */
public class FragmentPage2_xiaoxi extends Fragment {
	@ViewInject(R.id.xiaoxi_item_xxtz)
	private TextView xxtz;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.jyt_main_fragment_2, container, false);
		ViewUtils.inject(this, v);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		showMark();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment switched with show/hide gets no onResume, so the marker is also refreshed
		// here.
		if (!hidden) {
			showMark();
		}
	}

	/** 有新的校讯通知(FragmentPage1 存下的 XXTZ 计数)时,入口带红点 */
	private void showMark() {
		int mark = TypeCountManager.getInstance(getActivity()).getCount("XXTZ") > 0 ? R.drawable.jyt_xiaoxi_item_xxtz_hong : 0;
		// A resource id of 0 clears the right drawable, which removes the marker.
		xxtz.setCompoundDrawablesWithIntrinsicBounds(0, 0, mark, 0);
	}

	@OnClick(R.id.xiaoxi_item_xxtz)
	public void click_xxtz(View v) {
		TypeCountManager.getInstance(getActivity()).updateCount("XXTZ", 0);
		Intent intent = new Intent(getActivity(), NoticeActivity.class);
		getActivity().startActivity(intent);
	}

	@OnClick(R.id.xiaoxi_item_jchd)
	public void click_jchd(View v) {
		Intent intent = new Intent(getActivity(), VotingActivity.class);
		getActivity().startActivity(intent);
	}
}
