/*
 * Hosts the news fragment FragmentPage_mrxw alone in the food_content container of the shared
 * activity_main_food layout, and registers the activity with ExitApplication.
 */
package com.zz.jyt.core.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zz.jyt.R;
import com.zz.jyt.core.fragment.FragmentPage_mrxw;
import com.zz.jyt.util.ExitApplication;

/**
 * 每日新闻
 */
public class DayNewsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_food);
		// 界面重建时由 FragmentManager 恢复，只在容器为空时添加
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentPage_mrxw page_mrxw = (FragmentPage_mrxw) fragmentManager
				.findFragmentById(R.id.food_content);
		// After recreation the restored fragment is found here. Adding another one would stack a
		// duplicate in the container.
		if (page_mrxw == null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			page_mrxw = new FragmentPage_mrxw();
			transaction.add(R.id.food_content, page_mrxw);
			transaction.commit();
		}
		// Registered on every onCreate, including after recreation.
		ExitApplication.getInstance().addActivity(this);
	}

}
