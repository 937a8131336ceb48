/*
 * Exercises the profile editor. editProfile fills name, nickname and email, picks sex item 1 and
 * taps infor_xiugai; the tests then check both the Store user on the server and the userInfo
 * shared preferences. The first test covers the email check and the saved fields. The second test
 * drives the avatar flow through a picker result and a crop result, then checks the uploaded file,
 * its URL and that the profile survives. Each test uses its own phone number, so the server users
 * do not clash.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

	/**
	 * Starts a new activity on every call, so a second call in the same test begins from a fresh
	 * screen. Sex item 1 ends up as 1 on the server and as 女 in the preferences.
	 */
	private static InformationActivity editProfile(String realname, String nickname, String email) {
		InformationActivity a = TestSupport.start(InformationActivity.class, null).get();
		((TextView) a.findViewById(R.id.infor_name)).setText(realname);
		((TextView) a.findViewById(R.id.infor_nickname)).setText(nickname);
		((TextView) a.findViewById(R.id.infor_mail)).setText(email);
		a.findViewById(R.id.infor_sex).performClick();
		// clickOnItem acts on the latest alert dialog, which the infor_sex tap has just opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		a.findViewById(R.id.infor_xiugai).performClick();
		return a;
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
	}

	@Test
	public void invalidEmailIsRefusedAndTheProfileEditReachesServerAndTheMeTab() {
		final Store.User u = BabyInformationActivityTest.parent("13900000701");
		// ly@example has no dot in its domain and is the refused case; the next call differs only
		// by .com and succeeds.
		editProfile("刘洋", "洋洋", "ly@example");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_email_error),
				ShadowToast.getTextOfLatestToast());
		editProfile("刘洋", "洋洋", "ly@example.com");
		TestSupport.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("刘洋 洋洋 ly@example.com 1", u.realname + " " + u.nickname + " " + u.email + " " + u.sex);
		// tab 4 (FragmentPage4) shows the nickname saved here
		assertEquals("洋洋 女", prefs().getString("nickname", "") + " " + prefs().getString("sex", ""));
	}

	@Test
	public void avatarUploadStoresImageAndKeepsTheProfile() {
		final Store.User u = BabyInformationActivityTest.parent("13900000703");
		// An empty email is accepted here, so an empty field is not refused the way a malformed
		// one is.
		InformationActivity a = editProfile("刘洋", "洋洋", "");
		// Waits until the profile save reaches the preferences before starting the avatar flow, so
		// the later realname check does not race the first save.
		TestSupport.waitUntil(() -> "洋洋".equals(prefs().getString("nickname", "")));
		a.findViewById(R.id.infor_head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity sa = shadowOf(a);
		Intent pick = sa.getNextStartedActivityForResult().intent;
		// The picker answers with a content URI, and the activity must then ask for a crop, as the
		// next assertion checks.
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap bmp = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop result carries the image as the data extra, a 150 by 150 ARGB bitmap.
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
		TestSupport.waitUntil(() -> prefs().getString("portrait", "").endsWith(".jpg"));
		// The saved preference is the server address, then imgs, then the user's stored portrait
		// path; the same imgs key also finds the uploaded bytes in the Store's files map.
		String url = TestSupport.server().url() + "imgs" + u.portrait;
		assertEquals(url, prefs().getString("portrait", ""));
		assertTrue(TestSupport.server().store().files.get("imgs" + u.portrait).length > 0);
		// The upload must keep the fields saved earlier, both on the server and in the
		// preferences.
		assertEquals("刘洋 洋洋 1", u.realname + " " + u.nickname + " " + u.sex);
		assertEquals("刘洋", prefs().getString("realname", ""));
	}
}
