/*
 * Tests the home tab's list on MainActivity. Each row starts its own screen, and the new-moments
 * bubble on row 1 goes away once that row is opened. The in/out row depends on the account: a user
 * with several classes, a user with one class, and an account that is refused. mark builds a row
 * view straight from the adapter, so it works without scrolling; tap returns the intent the click
 * started, or null.
 */
package com.zz.jyt.core.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.core.activity.BabyActivityActivity;
import com.zz.jyt.core.activity.FoodActivity;
import com.zz.jyt.core.activity.MainActivity;
import com.zz.jyt.core.activity.ParkActivity;
import com.zz.jyt.core.activity.ParkCountActivity;
import com.zz.jyt.core.activity.ParkCountDetailActivity;
import com.zz.jyt.core.activity.RealVideoActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentPage1Test {

	@Test
	public void rowsStartTheirScreensAndTheNewMomentsMarkClearsWhenOpened() {
		// The controller is kept so the activity can be paused and resumed later.
		ActivityController<MainActivity> c = TestSupport.openMain("13800000001", "123456");
		final MainActivity m = c.get();
		// 服务器上有本班的宝宝动态，精彩瞬间一行亮起泡泡
		TestSupport.waitUntil(() -> mark(m, 1) == View.VISIBLE);
		assertEquals(View.GONE, mark(m, 3));
		assertEquals(BabyActivityActivity.class.getName(), tap(m, 1).getComponent().getClassName());
		// Pausing and resuming makes the list rebind; by then the moments have been opened, so row
		// 1's bubble is GONE.
		c.pause().resume();
		assertEquals(View.GONE, mark(m, 1));
		assertEquals(ParkActivity.class.getName(), tap(m, 2).getComponent().getClassName());
		assertEquals(FoodActivity.class.getName(), tap(m, 3).getComponent().getClassName());
		assertEquals(RealVideoActivity.class.getName(), tap(m, 4).getComponent().getClassName());
	}

	@Test
	public void theInOutRowFollowsTheAuthority() {
		// Account 10002 belongs to two classes, so row 2 opens the overview of all classes.
		assertEquals(ParkCountActivity.class.getName(), tap(TestSupport.openMain("13800000002", "123456").get(), 2).getComponent().getClassName());
		// Removing class 3002 from the server's store leaves a single class. The finally block
		// puts it back even if an assertion fails, so the store stays as it was.
		List<String> classes = TestSupport.server().store().users.get("10002").classids;
		classes.remove("3002");
		try {
			// A fresh login and main screen are needed so the shortened class list is fetched
			// again.
			Intent one = tap(TestSupport.openMain("13800000002", "123456").get(), 2);
			assertEquals(ParkCountDetailActivity.class.getName(), one.getComponent().getClassName());
			// With one class, the detail screen opens straight away and gets that class id as an
			// extra.
			assertEquals("3001", one.getStringExtra("classid"));
		} finally {
			classes.add("3002");
		}
		MainActivity official = TestSupport.openMain("13800000004", "123456").get();
		// For this account the tap starts nothing, and a toast explains that the in/out
		// information is not available.
		assertEquals(null, tap(official, 2));
		assertEquals("该账号无法查看离园信息", ShadowToast.getTextOfLatestToast());
	}

	private static ListView list(MainActivity m) {
		return ((ListFragment) m.fragments.get(0)).getListView();
	}

	/** 第 row 行的新消息泡泡 */
	private static int mark(MainActivity m, int row) {
		ListView lv = list(m);
		// A row view is built from the adapter with no convertView, so the bubble can be read
		// without the row being on screen.
		return lv.getAdapter().getView(row, null, lv).findViewById(R.id.xiaoxi_paopao).getVisibility();
	}

	private static Intent tap(MainActivity m, int row) {
		return TestSupport.tap(m, list(m), row);
	}
}
