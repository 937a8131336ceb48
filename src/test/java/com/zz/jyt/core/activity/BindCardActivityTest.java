/*
 * Tests card binding from the park screen. For a child with no class, the park screen shows no
 * results and its more button opens binding. An empty card number is refused with a toast. The
 * four entry boxes are joined into one card number, which ends up both in the backend store and in
 * the app's cached child.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class BindCardActivityTest {

	@Test
	public void emptyCardIsRefusedAndABoundCardIsStored() {
		Store.User u = BabyInformationActivityTest.parent("13900000751", "刘四");
		final ParkActivity p = TestSupport.start(ParkActivity.class, null).get();
		// A child with no class makes the park screen show its no-result layout once loading
		// finishes.
		TestSupport.waitUntil(() -> p.findViewById(R.id.no_result_layout).getVisibility() == View.VISIBLE);
		p.findViewById(R.id.park_more).performClick();
		// The binding screen is opened with the intent the park screen queued.
		final BindCardActivity b = TestSupport.start(BindCardActivity.class, shadowOf(p).getNextStartedActivity()).get();
		assertEquals("刘四", ((TextView) b.findViewById(R.id.bindcard_babyname)).getText().toString());
		b.findViewById(R.id.bindcard_next).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bind_kahao_null), ShadowToast.getTextOfLatestToast());
		int[] ids = { R.id.bindcard_card1, R.id.bindcard_card2, R.id.bindcard_card3, R.id.bindcard_card4 };
		// The boxes are joined in order, "E0" + "75" + "1" + "" = "E0751", so an empty last box is
		// accepted.
		String[] parts = { "E0", "75", "1", "" };
		for (int i = 0; i < 4; i++) {
			((TextView) b.findViewById(ids[i])).setText(parts[i]);
		}
		b.findViewById(R.id.bindcard_next).performClick();
		// The screen finishes after the server confirms the binding.
		TestSupport.waitUntil(b::isFinishing);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bind_card_success), ShadowToast.getTextOfLatestToast());
		assertEquals("E0751", TestSupport.server().store().students.get(u.studentids.get(0)).entrancecard);
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// The cached child in the application is updated too, not just the server record.
		assertTrue(app.getUserCR().getChilds().get(0).getEntrancecard().equals("E0751"));
	}
}
