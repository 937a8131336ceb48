/*
 * Starts the picture viewer with a bare intent that carries no image list, as the park list does,
 * and checks that the pager has zero pages. Tapping img_dustbin must still close with RESULT_OK
 * and an empty, not missing, newImgPaths list.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

	@Test
	public void startedWithoutPicturesAsTheParkListDoesItShowsNoneAndCloses() {
		DialogActivity dialog = TestSupport.start(DialogActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)).get();
		assertEquals(0, ((ViewPager) dialog.findViewById(R.id.imgviewpager)).getAdapter().getCount());
		dialog.findViewById(R.id.img_dustbin).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		assertEquals(0, shadowOf(dialog).getResultIntent().getStringArrayListExtra("newImgPaths").size());
	}
}
