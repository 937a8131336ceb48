/*
 * Shows a placeholder screen whose no-result layout is made visible at start; the back button only
 * closes it.
 */
package com.zz.jyt.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;

public class SkippingActivity extends BaseActivity {

	@ViewInject(R.id.no_result_layout)
	private RelativeLayout noResult;
	@ViewInject(R.id.bt_fanhui)
	private Button fanhui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skipping);
		ViewUtils.inject(this);
		
		// The layout is shown without any condition; this screen loads nothing else.
		noResult.setVisibility(View.VISIBLE);
	}

	@OnClick({ R.id.bt_fanhui })
	public void click_fanhui(View v) {
		finish();
	}

}
