/*
 * Base for dialogs that build their content from a layout id: setLayoutID has to be called before
 * the dialog is first shown, because onCreate inflates that id and hands the root view to the
 * subclass's initView.
 */
package com.zz.jyt.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * @Description 自定义布局的Dialog,显示时加载setLayoutID给的布局并交给initView
 */
public abstract class CustomAlertDialog extends Dialog {
	private int layoutID;

	public CustomAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setLayoutID(int layoutID) {
		this.layoutID = layoutID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated with no parent, so any layout_ attributes on the root element are
		// ignored.
		View root = LayoutInflater.from(getContext()).inflate(layoutID, null);
		setContentView(root);
		initView(root);
	}

	public abstract void initView(View root);
}
