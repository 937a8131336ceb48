/*
 * Shows a popup menu of ActionItems next to an anchor view. Items are inflated into the tracks
 * container in the order addActionItem is called. Each click reports the item's position and id to
 * the listener and then dismisses the popup, so the listener must be set before any item is
 * clicked. show measures the popup, centres it horizontally on the anchor, places it below or
 * above, and points the matching arrow at the anchor centre.
 */
package com.zz.jyt.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zz.jyt.R;

/**
 * @Description 依附在某个控件上的弹出菜单,放不下时显示在控件上方
 */
public class QuickAction {
	private LayoutInflater inflater;
	private PopupWindow window;
	private View rootView;
	private ViewGroup tracks;
	private ImageView arrowUp, arrowDown;
	private int childPos;
	private OnActionItemClickListener listener;

	public QuickAction(Context context, int orientation) {
		inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.popup_vertical, null);
		tracks = (ViewGroup) rootView.findViewById(R.id.tracks);
		arrowUp = (ImageView) rootView.findViewById(R.id.arrow_up);
		arrowDown = (ImageView) rootView.findViewById(R.id.arrow_down);
		window = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点外部才能关闭
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem item) {
		View container = inflater.inflate(R.layout.action_item_vertical, null);
		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);
		if (item.getIcon() != null) {
			img.setImageDrawable(item.getIcon());
		} else {
			img.setVisibility(View.GONE);
		}
		text.setText(item.getTitle());
		// pos is the item's index in the order of adding: the first item gets 0, the next 1, and
		// so on.
		final int pos = childPos++;
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(QuickAction.this, pos, item.getActionId());
				window.dismiss();
			}
		});
		tracks.addView(container);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Example: with a screen 1080 wide, a popup 400 wide and the anchor centre at 1000, x =
	 * min(800, 680) = 680, and the arrow sits 320 px into the popup.
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int anchorCenter = location[0] + anchor.getWidth() / 2;
		int anchorBottom = location[1] + anchor.getHeight();
		// Measuring with UNSPECIFIED gives the popup's natural size before it is shown; both the
		// position and the arrow margin need it.
		rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = rootView.getMeasuredWidth();
		int height = rootView.getMeasuredHeight();
		DisplayMetrics dm = anchor.getResources().getDisplayMetrics();
		// 以控件中心对齐,不超出屏幕左右
		int x = Math.max(0, Math.min(anchorCenter - width / 2, dm.widthPixels - width));
		// 下方放不下且上方更宽时显示在控件上方
		boolean onTop = anchorBottom + height > dm.heightPixels && location[1] > dm.heightPixels - anchorBottom;
		// Example: with a screen 1920 high, anchor top 1500, anchor bottom 1600 and a popup 500
		// high, 2100 overflows and 1500 exceeds the 320 left below, so y = 1000.
		int y = onTop ? Math.max(0, location[1] - height) : anchorBottom;
		// anchorCenter - x is the anchor centre in popup coordinates, which is where the visible
		// arrow must point.
		showArrow(onTop ? arrowDown : arrowUp, onTop ? arrowUp : arrowDown, anchorCenter - x);
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	/** 显示指向控件的箭头,arrowX 为箭头中心在弹窗内的横坐标 */
	private void showArrow(ImageView show, ImageView hide, int arrowX) {
		// The arrow is centred on arrowX by half its measured width; the other arrow is set
		// INVISIBLE rather than GONE, so it keeps its space in the layout.
		show.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) show.getLayoutParams();
		params.leftMargin = arrowX - show.getMeasuredWidth() / 2;
		hide.setVisibility(View.INVISIBLE);
	}

	/**
	 * Receives the popup itself, the item's position and its action id.
	 */
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}
}
