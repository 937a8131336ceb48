/*
 * Checks the location screen. located starts it with a given intent, waits until the map text is
 * no longer in its 定位中 state, and returns that text. The first test reaches the screen from the
 * watch row of the device list, then checks that the seeded position appears and is stored on
 * MyApplication. The second test gives a child a GPS card the server has no position for, and
 * expects the error_gps_null text.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

	/** Opens the location screen with the caller's intent and waits until it shows more than 定位中. */
	private static String located(Intent intent) {
		LocationActivity a = TestSupport.start(LocationActivity.class, intent).get();
		final TextView map = (TextView) a.findViewById(R.id.map);
		// The position arrives asynchronously, so the text is polled until it changes instead of
		// being read once.
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !map.getText().toString().startsWith("定位中");
			}
		});
		return map.getText().toString();
	}

	@Test
	public void theWatchRowShowsTheChildsSeededPosition() {
		TestSupport.login("13800000001", "123456");
		SheBeiActivity devices = TestSupport.start(SheBeiActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SheBeiActivity.class)).get();
		// Row 1 of SheBeiActivity's list; tapping it yields the started intent, which must carry
		// model shebei.
		Intent watch = TestSupport.tap(devices, (ListView) devices.findViewById(android.R.id.list), 1); // 定位手表
		assertEquals("shebei", watch.getStringExtra("model"));

		String text = located(watch);
		assertTrue(text, text.contains("北京市朝阳区阳光幼儿园附近") && text.contains("39.921") && text.contains("116.443"));
		MyApplication myapp = (MyApplication) RuntimeEnvironment.getApplication();
		// The found coordinates are also written into MyApplication and are compared within 1e-9.
		assertEquals(39.921, myapp.getLatitude(), 1e-9);
		assertEquals(116.443, myapp.getLongitude(), 1e-9);
	}

	@Test
	public void aCardTheServerDoesNotKnowShowsTheNoPositionError() {
		Store.Student chen = TestSupport.server().store().students.get("4003");
		// Student 4003 gets card G0404, which has no position on the server; the finally block
		// restores the empty card so that later tests see the seeded state.
		chen.gpscard = "G0404";
		try {
			TestSupport.login("13800000005", "123456");
			// Built directly with model shebei, the same extra the watch row sets.
			Intent watch = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("model", "shebei");
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_gps_null), located(watch));
		} finally {
			chen.gpscard = "";
		}
	}
}
