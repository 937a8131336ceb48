/*
 * Groups two text views and two image views of one item so code can set them without looking them
 * up again.
 */
package com.zz.jyt.adapter;

import android.annotation.SuppressLint;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressLint("InflateParams")
class ViewVideoHolder3 {
	public TextView title_tv;

	public TextView time_tv;

	public ImageView animal;

	public ImageView paopao;


}
