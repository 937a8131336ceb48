/*
 * Drives the change-password screen against the test server's Store and checks each way a change
 * can be refused, then the success path. submit is the single entry point: it fills all three
 * password fields and taps submit. The first test reads the user's stored password between steps
 * to prove that refusals leave it unchanged. The second test closes the screen before the reply
 * arrives and checks that the server still applies the change while no dialog appears.
 */
package com.zz.jyt.core.activity;

import static com.zz.jyt.TestSupport.text;
import static com.zz.jyt.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ChangePswActivityTest {

	/**
	 * Fills old, new and confirm in that order on every call, so each call replaces all three
	 * values from an earlier call.
	 */
	private static void submit(ChangePswActivity a, String old, String psw, String again) {
		type(a, R.id.xgmm_old_et, old);
		type(a, R.id.xgmm_new_et, psw);
		type(a, R.id.xgmm_confirmnew_et, again);
		a.findViewById(R.id.xgmm_submit).performClick();
	}

	@Test
	public void refusedThenChangedPasswordAsksToLogInAgainAndTheNewOneLogsIn() {
		Store.User u = BabyInformationActivityTest.parent("13900000711");
		ChangePswActivity a = TestSupport.start(ChangePswActivity.class, null).get();
		// Confirmation 654320 differs from 654321, so this is the mismatch case, answered with a
		// toast on the screen itself.
		submit(a, "000000", "654321", "654320");
		assertEquals(text(R.string.xgmm_psw_noequals), ShadowToast.getTextOfLatestToast());
		// A wrong old password, 000000, goes to the server and comes back as error_login_psw; the
		// assertion after the wait shows the stored password is still 123456.
		submit(a, "000000", "654321", "654321");
		TestSupport.waitUntil(() -> text(R.string.error_login_psw).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("123456", u.password);
		submit(a, "123456", "654321", "654321");
		// The success reply arrives asynchronously, so the test waits for the dialog rather than
		// reading it straight after the click.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.error_change_psw_success), TestSupport.message(d));
		// Tapping the negative button on the success dialog both finishes this screen and starts
		// LoginActivity1; the closing login proves the server accepted 654321.
		d.findViewById(R.id.negativeButton).performClick();
		assertTrue(a.isFinishing());
		assertEquals(LoginActivity1.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("654321", u.password);
		TestSupport.login("13900000711", "654321");
	}

	@Test
	public void leavingBeforeTheReplyComesBackIsQuiet() {
		Store.User u = BabyInformationActivityTest.parent("13900000712");
		ActivityController<ChangePswActivity> c = TestSupport.start(ChangePswActivity.class, null);
		submit(c.get(), "123456", "654321", "654321");
		// bt_fanhui is tapped and the activity destroyed while the request is still in flight.
		c.get().findViewById(R.id.bt_fanhui).performClick();
		c.pause().stop().destroy();
		TestSupport.waitUntil(() -> "654321".equals(u.password));
		// Once the server has applied the change, settle lets any pending reply run, so the
		// null-dialog check also covers a late reply.
		TestSupport.settle();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
