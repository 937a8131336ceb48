/*
 * Draws one dot per ViewPager page, with the current page filled. setViewPager installs the
 * indicator as the pager's page listener, so page changes update currentPage and redraw. Those
 * calls are passed on to the listener given to setOnPageChangeListener. setViewPager must come
 * before setCurrentItem, and onDraw draws nothing until a pager with an adapter is set.
 */
package com.zz.jyt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zz.jyt.R;

/**
 * @Description ViewPager 的圆点指示器,当前页为实心点
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private float radius;
	private Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default radius is 3 dp; the XML attributes override the radius and both colors.
		radius = 3 * context.getResources().getDisplayMetrics().density;
		int pageColor = 0xFFCCCCCC;
		int fillColor = 0xFF888888;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
			radius = a.getDimension(R.styleable.CirclePageIndicator_radius_, radius);
			pageColor = a.getColor(R.styleable.CirclePageIndicator_pageColor, pageColor);
			fillColor = a.getColor(R.styleable.CirclePageIndicator_fillColor, fillColor);
			a.recycle();
		}
		pagePaint.setColor(pageColor);
		fillPaint.setColor(fillColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		// 圆点间距为 3 倍半径,整体水平居中
		float step = radius * 3;
		// Example: with width 200, radius 6 and four pages, step is 18 and left = (200 - 54) / 2 =
		// 73, so the centres fall at 73, 91, 109 and 127.
		float left = (getWidth() - step * (count - 1)) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + step * i, cy, radius, i == currentPage ? fillPaint : pagePaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height fits one dot plus vertical padding and one extra pixel; the width follows the
		// parent's spec.
		int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		// This replaces any page listener already set on the pager.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Redrawing reads the adapter's page count again.
	 */
	public void notifyDataSetChanged() {
		invalidate();
	}

	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
