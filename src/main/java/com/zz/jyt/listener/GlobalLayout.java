/*
 * Watches the root view's layout to detect the soft keyboard, and while it is up shows an input
 * popup at the bottom of the screen. The caller registers the listener from
 * getGlobalLayoutListener on the root view's tree observer. Each layout pass compares the visible
 * window frame with the root height, opens the popup once on a nonzero gap and dismisses it when
 * the gap returns to zero. Either way of dismissing clears popup and isShowPopup and unregisters
 * the listener, so it must be registered again for the next keyboard.
 */
package com.zz.jyt.listener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.zz.jyt.R;
import com.zz.jyt.core.activity.SendNoticeActivity;
import com.zz.jyt.domain.YMessage;
import com.zz.jyt.util.ScreenUtil;
import com.zz.jyt.view.CommentPopupWindow;

public class GlobalLayout {

	private Context context;
	private View rootView;
	/**
	 * True from showing the popup until its dismissal; it stops later layout passes from building
	 * a second popup while the keyboard stays up.
	 */
	private boolean isShowPopup;
	private Handler mHandler;
	private MyOnGlobalLayoutListener globalListener;
	private CommentPopupWindow popup;
	private YMessage message;

	public GlobalLayout(Context context,View rootView, Handler handler, YMessage message) {
		this.context = context;
		this.rootView = rootView;
		this.mHandler = handler;
		this.message = message;
		this.globalListener = new MyOnGlobalLayoutListener();
	}
	
	/**
	 * Leaves mHandler and message null; those are only passed to the comment popup built when the
	 * context is not a SendNoticeActivity.
	 */
	public GlobalLayout(Context context,View rootView) {
		this.context = context;
		this.rootView = rootView;
		this.globalListener = new MyOnGlobalLayoutListener();
	}
	
	public MyOnGlobalLayoutListener getGlobalLayoutListener() {
		return globalListener;
	}
	
	public boolean getIsShow() {
		return isShowPopup;
	}
	
	public PopupWindow getPopup() {
		return popup;
	}
	
	public class MyOnGlobalLayoutListener implements OnGlobalLayoutListener {
		@Override
		public void onGlobalLayout() {
			// When the popup reports a click, this layout pass only resets the flag and skips
			// keyboard detection.
			if(popup!=null&&popup.getIsClick()){
				popup.setIsClick(false);
			} else {
				Rect r = new Rect();
				// 获取当前页面窗口的显示范围，并且把r带回来
				rootView.getWindowVisibleDisplayFrame(r);
				int screenHeight = rootView.getRootView().getHeight();
				// The gap is the root height minus the visible frame height minus the status bar,
				// e.g. 1920 - (1100 - 60) - 60 = 820, read as the keyboard height; context must be
				// an Activity for this cast.
				int heightDifference = screenHeight - (r.bottom - r.top)
						- ScreenUtil.getStatusBarHeight((Activity) context);
				if (heightDifference != 0 && !isShowPopup) {// 两者高度不相等，则说明键盘弹出
					// 得到PopupWindow显示的高度
					int popYPosition = ScreenUtil.dip2px(context, 50);
					// The notice popup's height is the gap plus 50dp, e.g. 820 + 150 = 970 px at a
					// density of 3; the comment popup instead wraps its content and receives the
					// gap itself.
					int height = heightDifference + popYPosition;
					if (context instanceof SendNoticeActivity) {
						popup = new CommentPopupWindow(
								context,
								LayoutParams.MATCH_PARENT,
								height,
								LayoutInflater.from(
										context.getApplicationContext()).inflate(
										R.layout.sendnotice_popup_layout, null),
								rootView,globalListener);
						popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
					} else {
						popup = new CommentPopupWindow(context,
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT, LayoutInflater
										.from(context.getApplicationContext())
										.inflate(R.layout.comment_popup_layout,
												null), rootView,globalListener, mHandler,
								message, heightDifference);
					}
					// 监听popupWindow销毁
					popup.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss() {
							popup = null;
							isShowPopup = false;
							rootView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(globalListener);
						}
					});
					// 设置popupwindow的动画
					popup.setAnimationStyle(R.style.anim_popup_dir);
					// 设置popupwindow的显示位置
					popup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					isShowPopup = true;
				} else if (heightDifference == 0 && popup != null) {
					popup.dismiss();
						popup = null;
						isShowPopup = false;
						rootView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(globalListener);
				}
			
			}

		}
	};
	
	
}
