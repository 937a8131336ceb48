/*
 * Hosts the square feed by reusing FragmentPage_xxtz with arguments model "GC" and head "广场",
 * placed in food_content, then registers with ExitApplication.
 */
package com.zz.jyt.core.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zz.jyt.R;
import com.zz.jyt.core.fragment.FragmentPage_xxtz;
import com.zz.jyt.util.ExitApplication;

public class SquareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_food);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentPage_xxtz page_square = (FragmentPage_xxtz) fragmentManager
				.findFragmentById(R.id.food_content);
		if (page_square == null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			page_square = new FragmentPage_xxtz();
			// Arguments are set only on a new fragment; a restored one keeps those it was created
			// with, so the square mode survives recreation.
			Bundle budle = new Bundle();
			budle.putString("model", "GC");
			budle.putString("head", "广场");
			page_square.setArguments(budle);
			transaction.add(R.id.food_content, page_square);
			transaction.commit();
		}
		ExitApplication.getInstance().addActivity(this);
	}
}
