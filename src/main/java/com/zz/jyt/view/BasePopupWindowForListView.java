/*
 * Holds the content view and data list and calls four hooks in a fixed order from the constructor.
 */
package com.zz.jyt.view;

import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * @Description PopupWindow 基类,子类在钩子里初始化
 */
public abstract class BasePopupWindowForListView<T> extends PopupWindow {
	protected View mContentView;
	protected List<T> mDatas;

	public BasePopupWindowForListView(View contentView, int width, int height, boolean focusable, List<T> datas) {
		super(contentView, width, height, focusable);
		this.mContentView = contentView;
		this.mDatas = datas;
		// These hooks run inside the base constructor, before a subclass's own field initializers
		// and constructor body, so they must not rely on them; the first hook gets no arguments
		// here.
		beforeInitWeNeedSomeParams();
		initViews();
		initEvents();
		init();
	}

	protected abstract void beforeInitWeNeedSomeParams(Object... params);

	public abstract void initViews();

	public abstract void initEvents();

	public abstract void init();

	public View findViewById(int id) {
		return mContentView.findViewById(id);
	}
}
