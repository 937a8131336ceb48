/*
 * Shows FragmentPage_park_count in the food_content container of the same activity_main_food
 * layout that NoticeActivity uses, then registers the activity with ExitApplication.
 */
package com.zz.jyt.core.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zz.jyt.R;
import com.zz.jyt.core.fragment.FragmentPage_park_count;
import com.zz.jyt.util.ExitApplication;

public class ParkCountActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_food);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment restored after recreation is reused; a new one is added only when none exists.
        FragmentPage_park_count page_park = (FragmentPage_park_count) fragmentManager.findFragmentById(R.id.food_content);
        if (page_park == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment is created without an arguments bundle, so it gets no model or header
            // values.
            page_park = new FragmentPage_park_count();
            transaction.add(R.id.food_content, page_park);
            transaction.commit();
        }
        // Registration runs on every onCreate, after the fragment setup.
        ExitApplication.getInstance().addActivity(this);
    }
}
