/*
 * Hosts the voting page by placing FragmentPage_voting in food_content and registering the
 * activity with ExitApplication's shared instance.
 */
package com.zz.jyt.core.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zz.jyt.R;
import com.zz.jyt.core.fragment.FragmentPage_voting;
import com.zz.jyt.util.ExitApplication;

public class VotingActivity extends BaseActivity {

	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_food);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentPage_voting page_voting = (FragmentPage_voting) fragmentManager
				.findFragmentById(R.id.food_content);
		// A fragment restored by the manager is kept, so the voting page is created and added only
		// on a fresh start.
		if (page_voting == null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			page_voting = new FragmentPage_voting();
			transaction.add(R.id.food_content, page_voting);
			transaction.commit();
		}
		ExitApplication.getInstance().addActivity(this);
	}
}
