/*
 * Hosts the device page by placing FragmentPage_Shebei in the food_content container of the shared
 * layout and registering with ExitApplication.
 */
package com.zz.jyt.core.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zz.jyt.R;
import com.zz.jyt.core.fragment.FragmentPage_Shebei;
import com.zz.jyt.util.ExitApplication;

public class SheBeiActivity extends BaseActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_food);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentPage_Shebei page_shebei = (FragmentPage_Shebei) fragmentManager
				.findFragmentById(R.id.food_content);
		// A restored fragment is reused, so the transaction runs only on a fresh start and the
		// page is never added twice.
		if (page_shebei == null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			page_shebei = new FragmentPage_Shebei();
			transaction.add(R.id.food_content, page_shebei);
			transaction.commit();
		}
		ExitApplication.getInstance().addActivity(this);
	}
}
