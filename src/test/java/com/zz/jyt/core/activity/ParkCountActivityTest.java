/*
 * Checks a teacher's class attendance summary against the test server's store. counts works out
 * today's signed-in and not-signed-in split directly from the store's students and entrance
 * records. The tests compare three things with that split: the activity's rate text, its class
 * list, and the detail page reached by tapping a class. open waits until the content layout is
 * visible. The second test uses it again after a recreate to check that only one page is attached.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.util.TimeUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ParkCountActivityTest {

	/** Signed-in and not signed-in students of a class today, as the server holds them. */
	private static int[] counts(String classid) {
		Store s = TestSupport.server().store();
		// yn[0] counts students who signed in today and yn[1] counts those who did not.
		int[] yn = new int[2];
		for (Store.Student st : s.students.values()) {
			boolean in = false;
			// A student counts as in when any entrance record of today carries its card. A student
			// with an empty card never matches, so it cannot pair with a record whose card is also
			// empty.
			for (Store.Entrance e : s.entrances) {
				in |= st.classid.equals(classid) && !st.entrancecard.isEmpty() && e.card.equals(st.entrancecard)
						&& e.date.startsWith(TimeUtil.getToadyJustDay());
			}
			// Every student is visited, but only students of the given class add to a slot. For
			// example, a class of 4 with 3 matched cards gives {3, 1}.
			yn[in ? 0 : 1] += st.classid.equals(classid) ? 1 : 0;
		}
		return yn;
	}

	private static ParkCountActivity open(ActivityController<ParkCountActivity> c) {
		final ParkCountActivity a = c.get();
		TestSupport.waitUntil(() -> a.findViewById(R.id.content_layout) != null
				&& a.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void teachersClassCountsMatchTheServersStudents() {
		TestSupport.login("13800000002", "123456");
		ParkCountActivity a = open(TestSupport.start(ParkCountActivity.class, null));
		int[] yn = counts("3001");
		// With 3 in and 1 out this is round(75.0), giving "75%".
		String rate = Math.round(yn[0] * 100f / (yn[0] + yn[1])) + "%";
		assertEquals(TimeUtil.getToadyJustDay() + "日平均入园率:" + rate,
				((TextView) a.findViewById(R.id.ruyuan_rate)).getText().toString());
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// The teacher's class appears first with the computed rate. The second class has no
		// figures and shows 无数据 in place of a rate.
		assertEquals(Arrays.asList("大一班", rate, "中二班", "无数据"), TestSupport.visibleTexts(lv));
		shadowOf(lv).performItemClick(0);
		// The intent started by the tap is handed to a new detail activity, which must state the
		// same split as a sentence.
		ParkCountDetailActivity d = TestSupport.start(ParkCountDetailActivity.class, shadowOf(a).getNextStartedActivity()).get();
		assertEquals(yn[0] + "名学生已签到," + yn[1] + "名学生未签到",
				((TextView) d.findViewById(R.id.park_count_tv)).getText().toString());
	}

	@Test
	public void recreationKeepsOneCountsPage() {
		TestSupport.login("13800000002", "123456");
		ActivityController<ParkCountActivity> c = TestSupport.start(ParkCountActivity.class, null);
		open(c);
		c.recreate();
		ParkCountActivity a = open(c);
		// After the recreate, food_content must hold a single child, so the new instance does not
		// stack a second counts page on the restored one.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.food_content)).getChildCount());
	}
}
