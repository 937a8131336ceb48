/*
 * Tells a pull-to-refresh container whether this list is at its top or bottom edge by checking the
 * first or last visible child against the list's bounds; an empty adapter allows both pulls.
 */
package com.zz.jyt.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 顶部完全可见时可下拉，底部完全可见时可上拉；空列表两者都可以
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A row scrolled partly above the list has a negative top and blocks the pull; with no child
	 * laid out yet, getChildAt returns null and the answer is false.
	 */
	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first != null
				&& first.getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		View last = getChildAt(getChildCount() - 1);
		return getLastVisiblePosition() == getCount() - 1 && last != null
				&& last.getBottom() <= getHeight();
	}
}
