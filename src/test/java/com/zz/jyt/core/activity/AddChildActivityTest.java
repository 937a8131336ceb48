/*
 * Tests adding a child, with the server as the source of truth. The first test goes from the
 * baby-info menu through the add screen and back, feeding the result into the first activity by
 * hand, and then reads the new student from the backend store. The second test checks that the
 * required fields are validated in order and that nothing reaches the server until all of them are
 * filled.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class AddChildActivityTest {

	/**
	 * The month is zero-based as in DatePickerDialog, so (2014, 2, 5) shows as 2014-3-5.
	 */
	private static void birthday(AddChildActivity a, int y, int m, int d) {
		a.findViewById(R.id.addchild_birth_time).performClick();
		// Expects the click to have just opened a DatePickerDialog as the newest dialog.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(y, m, d);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the date callback's UI work run before the next step.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void addedChildIsListedAndHeldByTheServer() {
		// A parent with no children yet, already logged in.
		Store.User u = BabyInformationActivityTest.parent("13900000721");
		BabyInformationActivity b = TestSupport.start(BabyInformationActivity.class, null).get();
		assertTrue(TestSupport.visibleTexts(b.getWindow().getDecorView()).contains("请添加宝宝..."));
		BabyInformationActivityTest.quickAction(b.findViewById(R.id.infor_menu), 0); // 添加宝宝
		// Consumes the started-for-result record; its intent is reused when the result is
		// delivered back.
		Intent add = shadowOf(b).getNextStartedActivityForResult().intent;
		AddChildActivity a = TestSupport.start(AddChildActivity.class, add).get();
		((TextView) a.findViewById(R.id.addchild_name)).setText("刘小宝");
		birthday(a, 2014, 2, 5);
		((TextView) a.findViewById(R.id.addchild_relation)).setText("爸爸");
		a.findViewById(R.id.addchild_add).performClick();
		// The screen finishes only after the server has accepted the child.
		TestSupport.waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Robolectric does not return the result on its own, so it is handed to b here, which then
		// shows the new child.
		shadowOf(b).receiveResult(add, Activity.RESULT_OK, new Intent());
		assertEquals("刘小宝", ((TextView) b.findViewById(R.id.infor_babyname)).getText().toString());
		assertEquals("2014-3-5", ((TextView) b.findViewById(R.id.infor_birth_time)).getText().toString());
		Store.Student st = TestSupport.server().store().students.get(u.studentids.get(0));
		// No sex was picked, so the stored value is 0; the relation is kept on the parent's user
		// record, not on the student.
		assertEquals("刘小宝 0 2014-3-5 爸爸", st.name + " " + st.sex + " " + st.birthday + " " + u.relation);
	}

	@Test
	public void nameBirthdayAndRelationAreRequired() {
		Store.User u = BabyInformationActivityTest.parent("13900000722");
		// Opened directly with the same model extra the baby-info screen would send.
		AddChildActivity a = TestSupport.start(AddChildActivity.class, new Intent().putExtra("model", "BabyInfor")).get();
		a.findViewById(R.id.addchild_add).performClick();
		// Each press shows the toast for the first empty field: name, then birthday, then
		// relation.
		assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.addchild_name)).setText("刘小宝");
		a.findViewById(R.id.addchild_add).performClick();
		assertEquals("出生日期不能为空", ShadowToast.getTextOfLatestToast());
		birthday(a, 2014, 2, 5);
		a.findViewById(R.id.addchild_add).performClick();
		assertEquals("亲属关系不能为空", ShadowToast.getTextOfLatestToast());
		// Gives any request that might have gone out time to arrive; the empty list shows that
		// none was sent.
		TestSupport.settle();
		assertTrue(u.studentids.isEmpty());
	}
}
