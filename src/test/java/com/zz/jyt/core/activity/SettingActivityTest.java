/*
 * Logs in and confirms that saved accounts exist in usernamePsw, then drives each settings row.
 * Row 0 opens the password change screen. Row 1 clears the saved accounts and shows a toast. The
 * toggle in row 2 turns isopen off, and tapping row 2 itself reports that the current version is
 * the newest. Logout finishes the screen and starts the login screen.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.ListView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void rowsChangePasswordClearAccountsSwitchUpdatesAndLogOut() {
		TestSupport.login("13800000003", "123456");
		SharedPreferences accounts = RuntimeEnvironment.getApplication().getSharedPreferences("usernamePsw", 0);
		// Saved accounts must exist first, so that the emptiness later proves row 1 removed them.
		assertFalse(accounts.getAll().isEmpty());
		SettingActivity a = TestSupport.start(SettingActivity.class, null).get();
		ListView lv = (ListView) a.findViewById(android.R.id.list);
		assertTrue(TestSupport.visibleTexts(lv).containsAll(Arrays.asList("修改密码", "清除缓存", "自动更新")));
		shadowOf(lv).performItemClick(0);
		assertEquals(ChangePswActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		shadowOf(lv).performItemClick(1);
		assertTrue(accounts.getAll().isEmpty());
		assertEquals("缓存已经清理干净", ShadowToast.getTextOfLatestToast());
		// The toggle inside the row is clicked directly, which is separate from tapping the row
		// itself afterwards.
		lv.getChildAt(2).findViewById(R.id.toggle).performClick();
		// The default is true, so a missing key would also fail this check.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("isOpen", 0).getBoolean("isopen", true));
		shadowOf(lv).performItemClick(2);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.infor_logout).performClick();
		assertTrue(a.isFinishing());
		assertEquals(LoginActivity1.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
