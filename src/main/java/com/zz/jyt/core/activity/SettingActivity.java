/*
 * Hosts the settings page: it inflates the shared activity_main_food layout, adds
 * FragmentPage_setting to food_content, and registers itself with ExitApplication's shared
 * instance.
 */
package com.zz.jyt.core.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zz.jyt.R;
import com.zz.jyt.core.fragment.FragmentPage_setting;
import com.zz.jyt.util.ExitApplication;

public class SettingActivity extends BaseActivity  {

	
	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_food);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentPage_setting page_setting = (FragmentPage_setting) fragmentManager
				.findFragmentById(R.id.food_content);
		// After recreation the fragment manager restores the page itself, so a new one is added
		// only when none is found; this avoids two stacked copies.
		if (page_setting == null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			page_setting = new FragmentPage_setting();
			transaction.add(R.id.food_content, page_setting);
			transaction.commit();
		}
		ExitApplication.getInstance().addActivity(this);
	}

}
