/*
 * Shows FragmentPage_xxtz in the food_content container, set up through arguments with model
 * "BBDT" and a page heading, and registers the activity with ExitApplication.
 */
package com.zz.jyt.core.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zz.jyt.R;
import com.zz.jyt.core.fragment.FragmentPage_xxtz;
import com.zz.jyt.util.ExitApplication;

public class BabyActivityActivity extends BaseActivity {

	private FragmentPage_xxtz page_bbdt;

	private FragmentManager fragmentManager;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_food);

		fragmentManager = getSupportFragmentManager();
		page_bbdt = (FragmentPage_xxtz) fragmentManager
				.findFragmentById(R.id.food_content);

		// Only a first creation builds and configures the fragment; after recreation the restored
		// instance keeps its arguments, so they are not set again.
		if (page_bbdt == null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			page_bbdt = new FragmentPage_xxtz();
			Bundle budle = new Bundle();
			budle.putString("model", "BBDT");
			budle.putString("head", "精彩瞬间");
			page_bbdt.setArguments(budle);
			transaction.add(R.id.food_content, page_bbdt);
			transaction.commit();
		}
		ExitApplication.getInstance().addActivity(BabyActivityActivity.this);
	}
}
