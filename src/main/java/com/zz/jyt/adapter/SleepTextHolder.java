/*
 * Holds the title text and left icon of a sleep-story row; SleepStoryListAdapter fills it once per
 * inflated view.
 */
package com.zz.jyt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SleepTextHolder {
	public TextView title_wo;
	public ImageView left_iv;
}
