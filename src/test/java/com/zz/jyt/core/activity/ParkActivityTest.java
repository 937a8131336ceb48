/*
 * Checks the entrance-record screen for a signed-in parent under Robolectric. Each test logs in,
 * starts the activity through TestSupport, answers the child chooser dialog with its first item,
 * and then waits for the list to fill from the test server. The first test checks the grouping by
 * day, the gate photo, paging by a pull-up, and a restart from the first page when the
 * application's refresh flag is set. The second test checks that recreating the activity before a
 * child is picked shows the chooser again.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ParkActivityTest {

	/** Drags the list up past the footer and lets go, as a user asks for more. */
	private static void pullUp(ListView lv, View layout) {
		// Selecting the last row puts the list at its end, so the drag counts as a pull up past
		// the footer and not a pull down at the head.
		lv.setSelection(lv.getCount() - 1);
		// The looper is idled so the selection is laid out before the drag starts.
		ShadowLooper.idleMainLooper();
		// A negative distance drags upward.
		TestSupport.pull(layout, -300);
	}

	@Test
	public void parentSeesEntranceRecordsByDayAndEachPageOnce() {
		TestSupport.login("13800000001", "123456");
		ActivityController<ParkActivity> c = TestSupport.start(ParkActivity.class, null);
		ParkActivity p = c.get();
		// The chooser must be answered before any records load.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		final ListView lv = (ListView) p.findViewById(android.R.id.list);
		// 24 records of 王乐乐 over the 12 days before today, 10 a page: the first page is 5 days
		TestSupport.waitUntil(() -> lv.getCount() == 5);
		ViewGroup first = (ViewGroup) lv.getChildAt(0);
		List<String> texts = TestSupport.visibleTexts(first);
		assertEquals("昨天 王乐乐 刷卡离园 王乐乐 刷卡入园", String.join(" ", texts));
		// the photo taken at the gate on the way in 3 days ago is shown
		ViewGroup in = (ViewGroup) ((ViewGroup) lv.getChildAt(2).findViewById(R.id.xiaoxi_park)).getChildAt(1);
		ViewGroup photos = (ViewGroup) in.findViewById(R.id.xiaoxi_park_image);
		assertTrue(photos.getVisibility() == View.VISIBLE && photos.getChildCount() == 1);
		pullUp(lv, p.findViewById(R.id.refresh_view));
		TestSupport.waitUntil(() -> lv.getCount() > 5);
		// The wait only proves that the list grew. The exact count of 10 checks that the second
		// page is added once and not twice.
		assertEquals(10, lv.getCount());
		// a refresh asked for elsewhere starts again from the first page
		((MyApplication) p.getApplication()).setRefresh(true);
		// Pausing and resuming is what makes the activity read the refresh flag, so the list drops
		// back to the first page's 5 rows.
		c.pause().resume();
		TestSupport.waitUntil(() -> lv.getCount() == 5);
		// Row 0 is rebuilt through the adapter with no view to reuse, so the comparison does not
		// depend on a recycled child.
		assertEquals(texts, TestSupport.visibleTexts(lv.getAdapter().getView(0, null, lv)));
	}

	@Test
	public void turningTheScreenBeforeAChildIsPickedAsksAgain() {
		TestSupport.login("13800000001", "123456");
		ActivityController<ParkActivity> c = TestSupport.start(ParkActivity.class, null);
		// The activity is recreated while the dialog is still unanswered, so the latest dialog is
		// the one shown by the new instance.
		c.recreate();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		final ListView lv = (ListView) c.get().findViewById(android.R.id.list);
		TestSupport.waitUntil(() -> lv.getCount() == 5);
	}
}
