/*
 * Hosts the story playlist by placing FragmentPage_sqgs_playlist in food_content and registering
 * the activity with ExitApplication's shared instance.
 */
package com.zz.jyt.core.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zz.jyt.R;
import com.zz.jyt.core.fragment.FragmentPage_sqgs_playlist;
import com.zz.jyt.util.ExitApplication;

public class SleepStoryActivity extends BaseActivity {

	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_food);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentPage_sqgs_playlist page_sqgs = (FragmentPage_sqgs_playlist) fragmentManager
				.findFragmentById(R.id.food_content);
		// The lookup finds the fragment restored after a configuration change, so a new playlist
		// fragment is added only when none exists.
		if (page_sqgs == null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			page_sqgs = new FragmentPage_sqgs_playlist();
			transaction.add(R.id.food_content, page_sqgs);
			transaction.commit();
		}
		ExitApplication.getInstance().addActivity(this);
	}
}
