/*
 * Checks what MainActivity does after a login. The profile is saved into the userInfo preferences,
 * tab taps change the texts shown in tab_content, a new ad image is downloaded and stored, and a
 * newer server version shows an update prompt. openMain logs in as 13800000001. The update tests
 * set Store.appversion and clear it in finally, and the version-compare test also sets the
 * installed versionName.
 */
package com.zz.jyt.core.activity;

import static com.zz.jyt.TestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void afterLoginTheProfileLoadsAndTheTabsSwitch() {
		Store.User u = TestSupport.server().store().byName("13800000001");
		String email = u.email;
		// The email is changed only while openMain runs and is restored straight after, yet the
		// preferences still hold it, which shows the profile is fetched while the screen opens.
		u.email = "wangfang@example.com";
		MainActivity m;
		try {
			m = openMain();
		} finally {
			u.email = email;
		}
		SharedPreferences sp = m.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		assertEquals("乐乐妈妈", sp.getString("nickname", ""));
		assertEquals("wangfang@example.com", sp.getString("email", ""));
		assertEquals("女", sp.getString("sex", ""));
		assertTrue(shows(m, "精彩瞬间"));
		// After each tab tap only the selected page's texts are visible, as the assertFalse checks
		// for 精彩瞬间 and 个人信息 show.
		tab(m, R.id.tab_rb_e);
		assertTrue(shows(m, "校讯通知"));
		assertFalse(shows(m, "精彩瞬间"));
		tab(m, R.id.tab_rb_b);
		assertTrue(shows(m, "动漫"));
		tab(m, R.id.tab_rb_c);
		assertTrue(shows(m, "个人信息"));
		tab(m, R.id.tab_rb_a);
		assertTrue(shows(m, "精彩瞬间"));
		assertFalse(shows(m, "个人信息"));
	}

	@Test
	public void aNewAdImageIsDownloadedAndSaved() {
		// Mounts external storage first, so the downloaded ad has somewhere to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity m = openMain();
		final SharedPreferences sp = m.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The ad download runs in the background, so the test waits for adid to become ad1 before
		// checking the saved URL and file.
		TestSupport.waitUntil(() -> sp.getString("adid", "").equals("ad1"));
		assertEquals(TestSupport.server().url() + "imgs/ad/ad1.png", sp.getString("adurl", ""));
		assertTrue(new File(sp.getString("adpath", "")).length() > 0);
	}

	@Test
	public void aNewerAppVersionShowsTheUpdatePromptUnlessTurnedOff() {
		TestSupport.server().store().appversion = "9.9";
		try {
			MainActivity m = openMain();
			Dialog prompt = ShadowDialog.getLatestDialog();
			assertTrue(TestSupport.message(prompt).contains("发现新版本：9.9"));
			// The positive button opens app/jyt.apk on the server with an ACTION_VIEW intent.
			prompt.findViewById(R.id.positiveButton).performClick();
			Intent view = shadowOf(m).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(TestSupport.server().url() + "app/jyt.apk", view.getDataString());

			// 设置里关掉"自动更新"后不再提示
			m.getSharedPreferences("isOpen", Context.MODE_PRIVATE).edit().putBoolean("isopen", false).commit();
			TestSupport.openMain(m.getIntent());
			// The latest dialog is still the first prompt, so reopening showed no new prompt.
			assertTrue(ShadowDialog.getLatestDialog() == prompt);
		} finally {
			TestSupport.server().store().appversion = "";
		}
	}

	@Test
	public void aTwoDigitMinorVersionIsNewerThanAOneDigitOne() {
		Context app = RuntimeEnvironment.getApplication();
		// Example: installed 1.9 against server 1.10. Compared part by part, minor 10 is greater
		// than 9, so the prompt must appear; a decimal or plain string comparison would rank 1.9
		// higher.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		TestSupport.server().store().appversion = "1.10";
		try {
			openMain();
			assertTrue(TestSupport.message(ShadowDialog.getLatestDialog()).contains("发现新版本：1.10"));
		} finally {
			TestSupport.server().store().appversion = "";
		}
	}

	/**
	 * Reads only texts under tab_content, the area the tabs swap, so the bottom tab bar does not
	 * affect the result.
	 */
	private static boolean shows(MainActivity m, String text) {
		List<String> texts = TestSupport.visibleTexts(m.findViewById(R.id.tab_content));
		return texts.contains(text);
	}

	private static MainActivity openMain() {
		return TestSupport.openMain("13800000001", "123456").get();
	}
}
