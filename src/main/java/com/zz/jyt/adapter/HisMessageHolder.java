/*
 * Looks up three views once from an inflated history row, so the adapter can rebind a recycled row
 * without calling findViewById again.
 */
package com.zz.jyt.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zz.jyt.R;

/**
 * Caches the month and day labels and the container that HisMessageListAdapter refills with that
 * day's messages.
 */
class HisMessageHolder {
	public TextView month_tv;
	public TextView day_tv;
	public LinearLayout park;

	/**
	 * The view must be the row layout that holds these ids. Any id not found leaves its field
	 * null.
	 */
	HisMessageHolder(View view) {
		month_tv = (TextView) view.findViewById(R.id.xiaoxi_park_month);
		day_tv = (TextView) view.findViewById(R.id.xiaoxi_park_day);
		park = (LinearLayout) view.findViewById(R.id.xiaoxi_park);
	}
}
