/*
 * Reads the app's versionName from the PackageManager and returns an empty string if the package
 * lookup fails.
 */
package com.zz.jyt.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 当前应用版本
 */
public class CurrentVersion {

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}
}
