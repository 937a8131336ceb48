/*
 * Tests the baby-info screen against backend records that the test creates itself. user and parent
 * put accounts and students straight into the store before logging in, so the login reply already
 * has them. quickAction opens a popup menu and taps one of its entries. The test edits one child,
 * switches to the other before the reply arrives, and then checks that the edit and a later delete
 * both hit the intended student.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.domain.Child;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class BabyInformationActivityTest {

	/** A new account of this phone number with the password 123456, on the server. */
	static Store.User user(String phone) {
		Store s = TestSupport.server().store();
		Store.User u = new Store.User();
		u.userid = s.nextId();
		u.username = u.phone = phone;
		u.password = "123456";
		u.rcid = "rc" + u.userid;
		s.users.put(u.userid, u);
		return u;
	}

	/** A new parent whose children (no class, no card) are named in kids; logs in. */
	static Store.User parent(String phone, String... kids) {
		Store s = TestSupport.server().store();
		Store.User u = user(phone);
		for (String kid : kids) {
			Store.Student st = new Store.Student();
			st.id = s.nextId();
			st.name = kid;
			st.birthday = "2013-1-2";
			s.students.put(st.id, st);
			u.studentids.add(st.id);
		}
		// The login comes after the store is filled, so the app receives these children.
		TestSupport.login(phone, "123456");
		return u;
	}

	/**
	 * The anchor's click opens a popup; item is the index of the entry among the children of
	 * tracks in the newest popup.
	 */
	static void quickAction(View anchor, int item) {
		anchor.performClick();
		ViewGroup tracks = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tracks);
		tracks.getChildAt(item).performClick();
	}

	private static String text(BabyInformationActivity b, int id) {
		return ((TextView) b.findViewById(id)).getText().toString();
	}

	@Test
	public void switchedChildIsEditedThenDeleted() {
		final Store.User u = parent("13900000731", "刘一", "刘二");
		final String id = u.studentids.get(1);
		final BabyInformationActivity b = TestSupport.start(BabyInformationActivity.class, null).get();
		assertEquals("刘一", text(b, R.id.infor_babyname));
		quickAction(b.findViewById(R.id.infor_babyname), 1);
		// A child with no class is shown as 未分配.
		assertEquals("刘二 未分配", text(b, R.id.infor_name) + " " + text(b, R.id.infor_class));
		((TextView) b.findViewById(R.id.infor_name)).setText("刘小二");
		b.findViewById(R.id.infor_sex).performClick();
		// Item 1 of the sex dialog is stored as 1 and shown as 女.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((TextView) b.findViewById(R.id.infor_relation)).setText("妈妈");
		b.findViewById(R.id.infor_xiugai).performClick();
		// the user turns to 刘一 before each reply arrives
		quickAction(b.findViewById(R.id.infor_babyname), 0);
		TestSupport.waitUntil(() -> "修改信息成功".equals(ShadowToast.getTextOfLatestToast()));
		Store.Student st = TestSupport.server().store().students.get(id);
		assertEquals("刘小二 1 妈妈", st.name + " " + st.sex + " " + u.relation);
		quickAction(b.findViewById(R.id.infor_babyname), 1);
		assertEquals("刘小二 女", text(b, R.id.infor_name) + " " + text(b, R.id.infor_sex));
		// Menu item 1 deletes the child currently shown, 刘小二.
		quickAction(b.findViewById(R.id.infor_menu), 1);
		quickAction(b.findViewById(R.id.infor_babyname), 0);
		final List<Child> kids = ((MyApplication) b.getApplication()).getUserCR().getChilds();
		// The app's own cached child list, polled until the delete reply has removed one child.
		TestSupport.waitUntil(() -> kids.size() == 1);
		assertEquals("刘一 刘一", text(b, R.id.infor_babyname) + " " + kids.get(0).getStudentname());
		// The id has to be gone both from the parent and from the students map.
		assertFalse(u.studentids.contains(id) || TestSupport.server().store().students.containsKey(id));
	}
}
