package com.zz.jyt.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.core.activity.NoticeActivity;
import com.zz.jyt.core.activity.VotingActivity;

/**
 * 消息界面：校讯通知、精彩活动
 */
public class FragmentPage2_xiaoxi extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.jyt_main_fragment_2, container, false);
		ViewUtils.inject(this, v);
		return v;
	}

	@OnClick(R.id.xiaoxi_item_xxtz)
	public void click_xxtz(View v) {
		Intent intent = new Intent(getActivity(), NoticeActivity.class);
		getActivity().startActivity(intent);
	}

	@OnClick(R.id.xiaoxi_item_jchd)
	public void click_jchd(View v) {
		Intent intent = new Intent(getActivity(), VotingActivity.class);
		getActivity().startActivity(intent);
	}
}
