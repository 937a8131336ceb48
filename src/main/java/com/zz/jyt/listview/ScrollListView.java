/*
 * Lets a ListView inside a scrolling parent grow to the height of all its rows instead of showing
 * one row.
 */
package com.zz.jyt.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView中的ListView，高度包含所有行
 */
public class ScrollListView extends ListView {

	public ScrollListView(Context context) {
		super(context);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The size is shifted right by two because a measure spec keeps its mode in the top two bits;
	 * AT_MOST with this huge limit makes ListView measure every row.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
