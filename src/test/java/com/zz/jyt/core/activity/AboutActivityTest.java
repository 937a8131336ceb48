/*
 * Starts the about screen without an intent, checks that the app name "家校通" appears among its
 * visible texts, and checks that the back button finishes the activity.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertTrue;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void aboutShowsTheAppAndBackCloses() {
		AboutActivity a = TestSupport.start(AboutActivity.class, null).get();
		assertTrue(TestSupport.visibleTexts(a.getWindow().getDecorView()).contains("家校通"));
		a.findViewById(R.id.bt_fanhui).performClick();
		assertTrue(a.isFinishing());
	}
}
