/*
 * Caches the views of a message row, using the constructor's position argument to decide which
 * views to look up. With position 1 it also finds the image strip, the comment, flower, delete and
 * forward containers, the comment list and their counters and labels. Any other value fetches only
 * name, avatar, content, time and type. Fields that aren't looked up remain null, so a caller must
 * pass 1 exactly when it will use those views and has inflated a layout that contains them.
 */
package com.zz.jyt.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zz.jyt.R;

class ViewMessageHolder1 {
	public LinearLayout images;
	public LinearLayout comment;
	public LinearLayout flower;
	public LinearLayout delete;
	public LinearLayout comments;
	public LinearLayout zhuanfa;
	public LinearLayout labels;
	public TextView name;
	public ImageView head;
	public TextView content;
	public TextView time;
	public TextView type;
	public TextView zan;
	public TextView pinglun_tv;
	public TextView speak_again;
	public TextView delete_tv;
	public ImageView delete_img;

	ViewMessageHolder1(View view, int position) {
		// Here position selects a set of views rather than a list index; only the value 1 gets the
		// full set.
		if (position == 1) {
			this.images = (LinearLayout) view
					.findViewById(R.id.xxtz_item_images);
			this.comment = (LinearLayout) view
					.findViewById(R.id.xxtz_item_comment);
			this.flower = (LinearLayout) view
					.findViewById(R.id.xxtz_item_flower);
			this.delete = (LinearLayout) view
					.findViewById(R.id.xxtz_item_delete);
			this.delete_img = (ImageView) view
					.findViewById(R.id.delete_img);
			this.delete_tv = (TextView) view
					.findViewById(R.id.xxtz_item_delete_tv);
			this.comments = (LinearLayout) view
					.findViewById(R.id.xxtz_item_comments);
			this.zan = (TextView) view.findViewById(R.id.xxtz_item_zan);
			this.pinglun_tv = (TextView) view
					.findViewById(R.id.xxtz_item_pinglun);
			this.speak_again = (TextView) view.findViewById(R.id.xxtz_speak_again);
			this.zhuanfa = (LinearLayout) view
					.findViewById(R.id.xxtz_item_zhuanfa);
		}
		// These five lookups run for every value of position.
		this.name = (TextView) view.findViewById(R.id.xxtz_item_name);
		this.head = (ImageView) view.findViewById(R.id.xxtz_item_headimg);
		this.content = (TextView) view.findViewById(R.id.xxtz_item_message);
		this.time = (TextView) view.findViewById(R.id.xxtz_item_time);
		this.type = (TextView) view.findViewById(R.id.xxtz_item_type);
	}
}
