/*
 * Launches the app under Robolectric against the replacement backend. It starts the backend first
 * so the app's address properties are set, then resolves the manifest's launcher activity, starts
 * it and prints every visible text on its window.
 */
package com.zz.jyt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app in its host (Robolectric) against the replacement backend, opens the
 * activity that the manifest names as launcher and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// This first server() call sets the system properties before any app code runs.
		System.out.println("backend: " + TestSupport.server().url());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0);
		// The first launcher match is used; the manifest must declare at least one launcher
		// activity, or get(0) fails.
		launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		// start also idles the main looper, so posted startup work has run before the texts are
		// read.
		Activity screen = TestSupport.start(type, launcher).get();
		System.out.println("screen: " + type.getSimpleName());
		for (String text : TestSupport.visibleTexts(screen.getWindow().getDecorView()))
			System.out.println("  " + text);
	}
}
