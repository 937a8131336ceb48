/*
 * Base for the app's activities. It keeps the activity itself as a Context field and offers
 * showTips, a short centred toast built from the view_tips layout with the caller's icon and
 * message.
 */
package com.zz.jyt.core.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zz.jyt.R;

/**
 * 所有界面的父类
 */
public class BaseActivity extends FragmentActivity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only in onCreate, so subclasses can use context only after calling super.onCreate.
		context = this;
	}

	/**
	 * 显示带图标的提示
	 */
	public void showTips(int iconResId, String msg) {
		View view = getLayoutInflater().inflate(R.layout.view_tips, null);
		((ImageView) view.findViewById(R.id.tips_icon)).setImageResource(iconResId);
		((TextView) view.findViewById(R.id.tips_msg)).setText(msg);
		// A Toast with a custom view, so it shows the icon layout instead of plain text.
		Toast toast = new Toast(getApplicationContext());
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
