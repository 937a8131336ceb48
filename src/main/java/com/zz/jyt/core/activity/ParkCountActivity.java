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
        // A new FragmentPage_park_count is added to food_content on every onCreate call.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        FragmentPage_park_count page_park = new FragmentPage_park_count();
        transaction.add(R.id.food_content, page_park);
        transaction.commit();
        ExitApplication.getInstance().addActivity(this);
    }
}
