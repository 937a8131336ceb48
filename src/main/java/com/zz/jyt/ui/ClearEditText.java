/*
 * An AutoCompleteTextView that shows a clear icon as its right compound drawable while it has
 * text. It listens to its own text changes to toggle the icon, clears the text on a tap over the
 * icon area, and can shake horizontally.
 */
package com.zz.jyt.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AutoCompleteTextView;

import com.zz.jyt.R;

/**
 * 带清除按钮的输入框，输入为空时可以晃动提示
 */
public class ClearEditText extends AutoCompleteTextView implements TextWatcher {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// The default style attribute keeps the standard AutoCompleteTextView look.
		this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mClearDrawable = getResources().getDrawable(R.drawable.delete_clear);
		// The bounds must be set here because setCompoundDrawables uses a drawable's bounds as
		// they are.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	/**
	 * 点击右侧的清除按钮时清空内容
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is the right drawable, and getWidth() - getTotalPaddingRight() is where the
		// right padding and icon begin, so only taps there clear the text; clearing fires
		// onTextChanged, which hides the icon.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are kept as they are.
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 晃动动画
	 */
	public void setShakeAnimation() {
		// Shifts 0 to 10 px on x; CycleInterpolator(5) repeats that five times in 1000 ms, so each
		// swing takes 200 ms.
		Animation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setInterpolator(new CycleInterpolator(5));
		shake.setDuration(1000);
		startAnimation(shake);
	}
}
