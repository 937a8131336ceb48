/*
 * Lays out a head tip above the content and a foot tip below it, all shifted by pullY, so a drag
 * moves the three together. dispatchTouchEvent turns vertical moves into pullY at half the finger
 * distance, once the content says it can be pulled and the finger has passed touchSlop. On release
 * it either snaps back, or pins the head or foot open at threshold and calls the listener. The
 * refreshing and loading flags block further pulls until refreshFinish or loadmoreFinish clears
 * them.
 */
package com.zz.jyt.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局。内容是除头尾外的那个子控件，只有它是Pullable并允许时才能拉动。
 * 拉过头部高度后松手即回调监听器，刷新/加载期间头/尾保持显示，直到refreshFinish/loadmoreFinish。
 */
public class PullToRefreshLayout extends ViewGroup {
	private OnRefreshListener mListener;
	private TextView headView;
	private TextView footView;
	/**
	 * 60 dp in pixels. On a density-2 screen this is 120 px, so the finger must travel 240 px to
	 * trigger, because moves count half.
	 */
	private int threshold;// 触发距离，也是头尾的高度
	private int touchSlop;
	private float downY;
	private float lastY;
	/**
	 * Drives onLayout: every change to it is followed by requestLayout so the children move.
	 */
	private float pullY;// >0 下拉，<0 上拉
	private boolean refreshing;
	private boolean loading;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headView = newTip(context, "下拉刷新");
		footView = newTip(context, "上拉加载更多");
	}

	private TextView newTip(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		// The tips are added in the constructor, so children inflated from XML come after them.
		addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
		return tv;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	private View getContent() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Returns the first child that is neither tip, or null. With no such child, only the
			// tips are laid out and touches pass through without pulling.
			if (child != headView && child != footView) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child, tips included, is measured to the full size of this layout, but onLayout
		// gives the tips only threshold height.
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The head ends at the top edge and the foot starts at the bottom edge, so with pullY 0
		// both are outside the visible area. For example, pullY 50 shows the bottom 50 px of the
		// head and moves the content down 50.
		int y = (int) pullY;
		int h = b - t;
		headView.layout(0, y - threshold, r - l, y);
		View content = getContent();
		if (content != null) {
			content.layout(0, y, r - l, y + h);
		}
		footView.layout(0, y + h, r - l, y + h + threshold);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View content = getContent();
		Pullable pullable = content instanceof Pullable ? (Pullable) content : null;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A 100 px finger move adds 50 to pullY.
			float dy = (ev.getY() - lastY) / 2;// 拉动有阻力
			lastY = ev.getY();
			// 移动未超过touchSlop时不拉动，点击不受影响
			if (refreshing || loading || pullable == null
					|| (pullY == 0 && Math.abs(ev.getY() - downY) < touchSlop)) {
				break;
			}
			// A started pull keeps its direction until pullY returns to 0. For example, pullY 30
			// with dy -40 gives max(0, -10) = 0, and only a later move can start a pull-up. The
			// slop test above applies only while pullY is 0.
			if (pullY > 0 || (pullY == 0 && dy > 0 && pullable.canPullDown())) {
				pullY = Math.max(0, pullY + dy);
				headView.setText(pullY >= threshold ? "释放立即刷新" : "下拉刷新");
			} else if (pullY < 0 || (pullY == 0 && dy < 0 && pullable.canPullUp())) {
				pullY = Math.min(0, pullY + dy);
				footView.setText(-pullY >= threshold ? "释放立即加载" : "上拉加载更多");
			}
			// The event is rewritten to ACTION_CANCEL before it reaches super, which cancels the
			// content's own touch handling.
			if (pullY != 0) {
				requestLayout();
				// 拉动时列表不再滚动
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release, or a cancel, decides by pullY: at or above threshold it refreshes, at or
			// below -threshold it loads more, and anything between snaps back. For example, with
			// threshold 120, pullY 80 snaps back to 0.
			if (pullY != 0 && !refreshing && !loading) {
				if (pullY >= threshold) {
					refreshing = true;
					// Pinning pullY at threshold keeps the whole head visible while the listener
					// works.
					pullY = threshold;
					headView.setText("正在刷新...");
					requestLayout();
					if (mListener != null) {
						// The listener is called during touch dispatch. refreshing stays true, and
						// every later pull is ignored, until refreshFinish is called.
						mListener.onRefresh(this);
					}
				} else if (-pullY >= threshold) {
					loading = true;
					pullY = -threshold;
					footView.setText("正在加载...");
					requestLayout();
					if (mListener != null) {
						mListener.onLoadMore(this);
					}
				} else {
					pullY = 0;
					requestLayout();
				}
				// The content receives a cancel instead of the release, so ending a pull is not
				// handled as a tap.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		super.dispatchTouchEvent(ev);
		// Always returning true keeps the whole gesture coming to this layout, even when no child
		// takes it.
		return true;
	}

	/**
	 * 结束刷新，头部收起
	 */
	public void refreshFinish(int refreshResult) {
		// Clearing the flag lets dispatchTouchEvent accept pulls again. pullY returns to 0 at
		// once, with no animation.
		refreshing = false;
		headView.setText("下拉刷新");
		pullY = 0;
		requestLayout();
	}

	/**
	 * 结束加载，尾部收起
	 */
	public void loadmoreFinish(int refreshResult) {
		// Does for the foot and loading what refreshFinish does for the head and refreshing.
		loading = false;
		footView.setText("上拉加载更多");
		pullY = 0;
		requestLayout();
	}

	public interface OnRefreshListener {
		/**
		 * 刷新操作
		 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/**
		 * 加载操作
		 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
