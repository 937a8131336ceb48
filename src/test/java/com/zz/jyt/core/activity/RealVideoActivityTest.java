/*
 * Drives the camera list screen as a parent. open logs in, starts the activity and waits for three
 * adapter rows: a head row and two cameras. It then lays the list out at a fixed size so its child
 * views exist. The tests check four things: which cameras and hours are shown and what the notice
 * marquee says; that tapping a camera starts the player for a result with request code 2; that
 * only an OK result stores the returned snapshot path under that camera's device id; and that a
 * camera outside its hours is refused with a toast naming its own hours.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.domain.CameraInfo;
import com.zz.jyt.view.MarqueeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class RealVideoActivityTest {

	/** 家长王芳登录，打开宝宝在线，等摄像头列表到来 */
	private RealVideoActivity open() {
		TestSupport.login("13800000001", "123456");
		final RealVideoActivity activity = TestSupport.start(RealVideoActivity.class, null).get();
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 3;
			}
		});
		// Laying the list out at 480 by 2000 creates the row views that visibleTexts and the taps
		// read.
		list.layout(0, 0, 480, 2000);
		return activity;
	}

	@Test
	public void listShowsClassCamerasAndNoticesAndATapOpensThePlayer() {
		RealVideoActivity activity = open();
		List<String> texts = TestSupport.visibleTexts(activity.getWindow().getDecorView());
		assertTrue(texts.contains("大一班教室"));
		assertTrue(texts.contains("(08:00-11:30,14:00-17:00)"));
		assertTrue(texts.contains("操场"));
		assertTrue(texts.contains("(全天)"));
		// A camera of another class must not appear for this parent.
		assertFalse(texts.contains("中二班教室"));
		final MarqueeView marquee = (MarqueeView) activity.findViewById(R.id.marqueeView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return marquee.getText().length() > 0;
			}
		});
		// Each notice is preceded by five spaces in the joined marquee text.
		assertEquals("     欢迎使用阳光幼儿园视频看护     本周五下午开家长会", marquee.getText().toString());
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		shadowOf(activity).clearNextStartedActivities();
		assertNull(TestSupport.tap(activity, list, 0)); // the head row takes no tap
		shadowOf(list).performItemClick(2);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RealVideoPlayActivity.class.getName(), started.intent.getComponent().getClassName());
		// Request code 2 is what ties the later result back to this player call.
		assertEquals(2, started.requestCode);
		CameraInfo camera = (CameraInfo) started.intent.getSerializableExtra("camera");
		assertEquals("D02", camera.getDeviceId());
	}

	@Test
	public void snapshotIsKeptForTheTappedCameraAndACancelledPlayerChangesNothing() {
		RealVideoActivity activity = open();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		shadowOf(list).performItemClick(2);
		Intent player = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A cancelled result must leave SpllPath without any entry for D02.
		shadowOf(activity).receiveResult(player, Activity.RESULT_CANCELED, null);
		assertNull(activity.getSharedPreferences("SpllPath", 0).getString("D02", null));
		shadowOf(activity).receiveResult(player, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/jyt/photo/a.jpg"));
		assertEquals("/sdcard/jyt/photo/a.jpg", activity.getSharedPreferences("SpllPath", 0).getString("D02", null));
		// Only the tapped camera's key is written; D01 stays unset.
		assertNull(activity.getSharedPreferences("SpllPath", 0).getString("D01", null));
	}

	@Test
	public void eachRefusedCameraNamesItsOwnHours() {
		List<Store.Camera> cams = TestSupport.server().store().cameras;
		String d01 = cams.get(0).validtime, d02 = cams.get(1).validtime;
		// 两个摄像头各有一段不含此刻的时段
		boolean morning = new SimpleDateFormat("HH").format(new Date()).compareTo("12") < 0;
		cams.get(0).validtime = morning ? "13:00-13:30" : "06:00-06:30";
		cams.get(1).validtime = morning ? "14:00-14:30" : "07:00-07:30";
		// The camera list belongs to the shared store, so the original hours are restored in
		// finally.
		try {
			ListView list = (ListView) open().findViewById(android.R.id.list);
			for (int row = 1; row <= 2; row++) {
				// Row n maps to camera n-1 because row 0 is the head row.
				shadowOf(list).performItemClick(row);
				assertEquals("\t此时间段你无权观看视频\n请在" + cams.get(row - 1).validtime + " 时间段观看",
						ShadowToast.getTextOfLatestToast());
			}
		} finally {
			cams.get(0).validtime = d01;
			cams.get(1).validtime = d02;
		}
	}
}
