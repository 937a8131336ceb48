/*
 * Tests the "me" tab, the fourth fragment on MainActivity. The header shows the profile fetched
 * from the server: name, flower balance, and the portrait URL saved in the userInfo preferences.
 * The tests also check that rows open their screens and that logging out starts the login screen
 * with CLEAR_TOP and finishes main.
 */
package com.zz.jyt.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.core.activity.ChangePswActivity;
import com.zz.jyt.core.activity.InformationActivity;
import com.zz.jyt.core.activity.LoginActivity1;
import com.zz.jyt.core.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentPage4Test {

	@Test
	public void headerShowsTheProfileFromTheServerAndRowsOpenTheirScreens() {
		MainActivity m = openMeTab();
		List<String> texts = TestSupport.visibleTexts(me(m).getView());
		assertTrue(texts.contains("乐乐妈妈"));
		// The flower balance shown is the integral value of this user's record in the server
		// store.
		assertTrue(texts.contains(String.valueOf(TestSupport.server().store().byName("13800000001").integral)));
		// The portrait URL is stored in preferences as the server URL plus a path built from the
		// user id.
		assertEquals(TestSupport.server().url() + "imgs/head/10001.png",
				m.getSharedPreferences("userInfo", 0).getString("portrait", ""));
		ListView lv = (ListView) me(m).getView().findViewById(R.id.me_lv);
		assertEquals(InformationActivity.class.getName(), TestSupport.tap(m, lv, 1).getComponent().getClassName());
		assertEquals(ChangePswActivity.class.getName(), TestSupport.tap(m, lv, 2).getComponent().getClassName());
	}

	@Test
	public void logOutClosesTheScreensAndReturnsToLogin() {
		MainActivity m = openMeTab();
		me(m).getView().findViewById(R.id.infor_logout).performClick();
		Intent next = shadowOf(m).getNextStartedActivity();
		assertEquals(LoginActivity1.class.getName(), next.getComponent().getClassName());
		// CLEAR_TOP removes the screens above login from the back stack, and main itself is
		// finishing.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(m.isFinishing());
	}

	private static android.support.v4.app.Fragment me(MainActivity m) {
		return m.fragments.get(3);
	}

	private static MainActivity openMeTab() {
		MainActivity m = TestSupport.openMain("13800000001", "123456").get();
		TestSupport.tab(m, R.id.tab_rb_c);
		return m;
	}
}
