/*
 * Hosts the chat fragment FragmentPage5 alone in the food_content container of the shared
 * activity_main_food layout, and registers the activity with ExitApplication.
 */
package com.zz.jyt.core.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zz.jyt.R;
import com.zz.jyt.core.fragment.FragmentPage5;
import com.zz.jyt.util.ExitApplication;

/**
 * 聊天对话
 */
public class FoodActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_food);
		// 界面重建时由 FragmentManager 恢复，只在容器为空时添加
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentPage5 page5 = (FragmentPage5) fragmentManager
				.findFragmentById(R.id.food_content);
		// After recreation the restored fragment is found here. Adding another one would stack a
		// duplicate.
		if (page5 == null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			page5 = new FragmentPage5();
			transaction.add(R.id.food_content, page5);
			transaction.commit();
		}
		// Registered on every onCreate, including after recreation.
		ExitApplication.getInstance().addActivity(this);
	}

}
