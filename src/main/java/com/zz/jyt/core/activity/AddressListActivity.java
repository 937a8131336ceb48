/*
 * Shows the address list by hosting FragmentPage_address_list in the food_content container of the
 * shared layout, then registers the activity with ExitApplication.
 */
package com.zz.jyt.core.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zz.jyt.R;
import com.zz.jyt.core.fragment.FragmentPage_address_list;
import com.zz.jyt.util.ExitApplication;

public class AddressListActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_food);
		
		 FragmentManager fragmentManager=getSupportFragmentManager();
		 FragmentPage_address_list page_address=(FragmentPage_address_list) fragmentManager.findFragmentById(R.id.food_content);
		 
			// Adds the fragment only when none is present, since after recreation the manager
			// restores the previous one.
			if(page_address==null){
				FragmentTransaction transaction=fragmentManager.beginTransaction();
				transaction.add(R.id.food_content, new FragmentPage_address_list());
				transaction.commit();
			}
			ExitApplication.getInstance().addActivity(AddressListActivity.this);
	}
}
