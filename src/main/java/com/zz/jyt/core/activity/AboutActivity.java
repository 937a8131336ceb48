/*
 * Shows the about page by hosting FragmentPage_about in the food_content container of the shared
 * layout, then registers the activity with ExitApplication.
 */
package com.zz.jyt.core.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zz.jyt.R;
import com.zz.jyt.core.fragment.FragmentPage_about;
import com.zz.jyt.util.ExitApplication;

public class AboutActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_food);
		
		FragmentManager fragmentManager=getSupportFragmentManager();
		FragmentPage_about page_about=(FragmentPage_about) fragmentManager.findFragmentById(R.id.food_content);
		
		// Adds the fragment only when the container holds none, as after recreation the manager
		// restores the earlier one and a second would stack on it.
		if(page_about==null){
			FragmentTransaction transaction=fragmentManager.beginTransaction();
			transaction.add(R.id.food_content, new FragmentPage_about());
			transaction.commit();
		}
		ExitApplication.getInstance().addActivity(AboutActivity.this);
	}


}
