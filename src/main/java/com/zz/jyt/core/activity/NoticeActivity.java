/*
 * Hosts one FragmentPage_xxtz in the food_content container and registers the activity with
 * ExitApplication. The fragment gets model "XXTZ" and a header title as arguments, and a new one
 * is added only when the fragment manager has none there, so a fragment restored after recreation
 * is reused.
 */
package com.zz.jyt.core.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zz.jyt.R;
import com.zz.jyt.core.fragment.FragmentPage_xxtz;
import com.zz.jyt.util.ExitApplication;

public class NoticeActivity extends BaseActivity {
    private FragmentPage_xxtz page_food;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_food);

        FragmentManager fragmentManager = getSupportFragmentManager();
        page_food = (FragmentPage_xxtz) fragmentManager.findFragmentById(R.id.food_content);
        if (page_food == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            page_food = new FragmentPage_xxtz();
            // The arguments are attached before the add and commit, so the fragment can read them
            // once it is attached.
            Bundle budle=new Bundle();
            budle.putString("model","XXTZ");
            budle.putString("head","校讯通知");
            page_food.setArguments(budle);
            transaction.add(R.id.food_content, page_food);
            transaction.commit();
        }
        ExitApplication.getInstance().addActivity(this);
    }
}
