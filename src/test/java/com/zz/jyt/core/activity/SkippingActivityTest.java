/*
 * Starts the activity with a plain explicit intent and checks that it shows its no-result layout
 * with the empty-data text, and that its back button finishes it.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkippingActivityTest {

	@Test
	public void showsItsNoResultViewAndGoesBack() {
		SkippingActivity a = TestSupport.start(SkippingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SkippingActivity.class)).get();
		// The intent carries no extras, which is enough to bring up the empty state.
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_result_layout).getVisibility());
		assertTrue(TestSupport.visibleTexts(a.getWindow().getDecorView()).contains("暂无数据"));
		a.findViewById(R.id.bt_fanhui).performClick();
		assertTrue(a.isFinishing());
	}
}
