/*
 * Keeps one list of the activities registered by addActivity, used either to finish them all or to
 * return to the login screen.
 */
package com.zz.jyt.util;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;

import com.zz.jyt.core.activity.LoginActivity1;

/**
 * 记录打开的界面，用于退出程序和重新登录
 */
public class ExitApplication {

	private static ExitApplication instance = new ExitApplication();
	private List<Activity> activityList = new LinkedList<Activity>();

	public static ExitApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有界面
	 */
	public void exit() {
		// The list is swapped for a fresh one before finishing, so the loop never walks a list
		// that new registrations change.
		List<Activity> list = activityList;
		activityList = new LinkedList<Activity>();
		for (Activity activity : list) {
			activity.finish();
		}
	}

	/**
	 * 关闭所有界面重新登录：登录界面留在最底层，其上的界面全部关闭
	 */
	public void relogin() {
		if (activityList.isEmpty())
			return;
		// The newest registered activity starts LoginActivity1; CLEAR_TOP with SINGLE_TOP brings
		// an existing login instance to the front instead of creating a new one. Every other
		// activity is then finished, and only login activities stay registered.
		Activity from = activityList.get(activityList.size() - 1);
		Intent intent = new Intent(from, LoginActivity1.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		from.startActivity(intent);
		List<Activity> list = activityList;
		activityList = new LinkedList<Activity>();
		for (Activity activity : list) {
			if (activity instanceof LoginActivity1)
				activityList.add(activity);
			else
				activity.finish();
		}
	}
}
