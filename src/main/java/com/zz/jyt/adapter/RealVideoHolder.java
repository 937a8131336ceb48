/*
 * Looks up a row's views for RealVideoListAdapter according to the mode string: "SPLL" adds time,
 * "RYTJ" adds logo and sign, "BJLB" adds rate, and any other mode adds nothing. title and status
 * are always looked up; fields belonging to other modes stay null, so callers may only touch the
 * fields of the mode they passed.
 */
package com.zz.jyt.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zz.jyt.R;

class RealVideoHolder {
	public TextView title, time, rate;
	public ImageView status;
	public TextView logo;
	public TextView sign;

	RealVideoHolder(View v, String modle) {
		if (modle.equals("SPLL")) {
			time = (TextView) v.findViewById(R.id.realvideo_time);
		} else if (modle.equals("RYTJ")) {
			logo = (TextView) v.findViewById(R.id.parkcount_logo);
			sign = (TextView) v.findViewById(R.id.parkcount_sign);
		} else if (modle.equals("BJLB")) {
			rate = (TextView) v.findViewById(R.id.class_list_rate);
		}
		title = (TextView) v.findViewById(R.id.realvideo_title);
		status = (ImageView) v.findViewById(R.id.realvideo_status);
	}
}
