/*
 * Checks that rows 1 and 2 of the parent-child page on MainActivity open the cartoon list and the
 * sleep-story list. The page is the third fragment and is reached by selecting its tab first.
 */
package com.zz.jyt.core.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.ListFragment;
import android.widget.ListView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.core.activity.MainActivity;
import com.zz.jyt.core.activity.SleepStoryActivity;
import com.zz.jyt.core.activity.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentPage3_qinziTest {

	@Test
	public void rowsStartCartoonsAndStories() {
		MainActivity m = TestSupport.openMain("13800000001", "123456").get();
		// The tab is selected first so the fragment's list view exists before it is read.
		TestSupport.tab(m, R.id.tab_rb_b);
		ListView lv = ((ListFragment) m.fragments.get(2)).getListView();
		assertEquals(VideoActivity.class.getName(), TestSupport.tap(m, lv, 1).getComponent().getClassName());
		assertEquals(SleepStoryActivity.class.getName(), TestSupport.tap(m, lv, 2).getComponent().getClassName());
	}
}
