/*
 * Builds a fresh class in the test server's store with one child who has a card and one who has
 * none. It logs in a new account linked to that class and opens the detail screen the same way the
 * one-class path does. sign taps a grid row's sign button, reads the confirmation dialog's
 * description and then confirms. The test checks two outcomes. The child without a card is refused
 * with a toast. The carded child turns signed and leaves a new entrance record holding its card,
 * the dialog text and today's date.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ParkCountDetailActivityTest {

	private static String sign(GridView g, int row) {
		// The description is read before confirming, so the caller can compare it with the record
		// that the confirmation writes.
		g.getChildAt(row).findViewById(R.id.parkcount_sign).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		String des = ((TextView) d.findViewById(R.id.des)).getText().toString();
		d.findViewById(R.id.sign).performClick();
		return des;
	}

	@Test
	public void manualSignInTurnsTheChildSignedAndAChildWithoutCardIsRefused() {
		// a new teacher of one new class with two children, one of them without a card
		Store s = TestSupport.server().store();
		Store.Klass k = new Store.Klass();
		k.id = s.nextId();
		s.classes.put(k.id, k);
		// Each entry is name:card. The text after the colon becomes the card, which is empty for
		// the second child.
		for (String kid : new String[] { "刘五:E0761", "刘六:" }) {
			Store.Student st = new Store.Student();
			st.id = s.nextId();
			st.name = kid.split(":")[0];
			st.entrancecard = kid.substring(kid.indexOf(':') + 1);
			st.classid = k.id;
			s.students.put(st.id, st);
		}
		Store.User t = BabyInformationActivityTest.user("13900000761");
		// The privilege and the class id are set before login, so the session starts with this
		// class attached to the account.
		t.privilege = "2";
		t.classids.add(k.id);
		TestSupport.login(t.username, "123456");
		// FragmentPage1 opens the class of a teacher with one class this way
		Intent i = new Intent().putExtra("model", "one").putExtra("classid", k.id);
		final ParkCountDetailActivity a = TestSupport.start(ParkCountDetailActivity.class, i).get();
		TestSupport.waitUntil(() -> a.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		// Both children start unsigned, since no entrance record carries the new card yet.
		assertEquals("0名学生已签到,2名学生未签到", ((TextView) a.findViewById(R.id.park_count_tv)).getText().toString());
		final GridView g = (GridView) a.findViewById(R.id.gridview);
		// Row 1 is the child without a card.
		sign(g, 1);
		TestSupport.waitUntil(() -> "该小朋友未绑定卡".equals(ShadowToast.getTextOfLatestToast()));
		// The store's size before signing is the index at which the new record will land.
		int before = s.entrances.size();
		String des = sign(g, 0);
		assertTrue(des.startsWith("刘五于") && des.endsWith("手动打卡入园"));
		// Row 0's label changes only once the server has accepted the sign-in; row 1 keeps its
		// manual label.
		TestSupport.waitUntil(() -> "刷卡签到".equals(((TextView) g.getChildAt(0).findViewById(R.id.parkcount_sign)).getText()));
		assertEquals("手动签到", ((TextView) g.getChildAt(1).findViewById(R.id.parkcount_sign)).getText().toString());
		Store.Entrance e = s.entrances.get(before);
		// The record's detail must equal the dialog's description exactly.
		assertEquals("E0761 " + des, e.card + " " + e.detail);
		assertTrue(e.date.startsWith(TimeUtil.getToadyJustDay()));
	}
}
