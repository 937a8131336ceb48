/*
 * Single-line text that scrolls without end. It keeps itself selected, because the marquee only
 * runs while the view is selected, and it selects itself again after each setText(String).
 */
package com.zz.jyt.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @Description 单行横向滚动的文字(跑马灯)
 */
public class MarqueeView extends TextView {

	public MarqueeView(Context context) {
		this(context, null);
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 means the marquee repeats forever.
		setMarqueeRepeatLimit(-1);
		// 跑马灯只在选中状态下滚动
		setSelected(true);
	}

	public void setText(String text) {
		super.setText(text);
		setSelected(true);
	}
}
