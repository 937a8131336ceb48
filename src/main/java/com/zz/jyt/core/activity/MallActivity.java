/*
 * Hosts the goods-selection screen by placing a FragmentPage_mall in food_content. The fragment is
 * added only when none is found there, so a recreated activity whose fragment was restored gets no
 * second copy.
 */
package com.zz.jyt.core.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zz.jyt.R;
import com.zz.jyt.core.fragment.FragmentPage_mall;
import com.zz.jyt.util.ExitApplication;

/**
 * 选择商品
 */
public class MallActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_food);
		FragmentManager fm = getSupportFragmentManager();
		FragmentPage_mall mfragment = (FragmentPage_mall) fm.findFragmentById(R.id.food_content);
		if (mfragment == null) {
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(R.id.food_content, new FragmentPage_mall());
			transaction.commit();
		}
		//将此应用程序Activity添加到容器中
		ExitApplication.getInstance().addActivity(this);
	}
}
