/*
 * Caches the three views of a park row so getView looks them up once per inflated row: the date
 * text, the image whose background marks the date style, and the container that ParkListAdapter
 * refills with message views.
 */
package com.zz.jyt.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zz.jyt.R;

class ParkViewMessageHolder {
	 public ImageView time_link;//样式
	 public LinearLayout park;
	 public TextView month_tv;//时间

	 ParkViewMessageHolder(View view) {
		 this.month_tv=(TextView) view
					.findViewById(R.id.xiaoxi_park_month);
		 this.time_link=(ImageView) view
					.findViewById(R.id.xiaoxi_park_time_link);
		 this.park=(LinearLayout) view
					.findViewById(R.id.xiaoxi_park);
	}
}
