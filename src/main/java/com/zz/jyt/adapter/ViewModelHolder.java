/*
 * Plain holder for a row's title, time, icon and bubble views, with no lookup logic of its own.
 */
package com.zz.jyt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewModelHolder {
	public TextView title_tv;//内容
	public TextView time_tv;//时间
	public ImageView animal;//图标
	public ImageView paopao;//泡泡
}
