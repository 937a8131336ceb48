/*
 * Tests the messages tab of MainActivity. Waiting school notices put a right-hand drawable on the
 * notices entry until that entry has been opened, and the activities entry opens the voting
 * screen. The wait on TypeCountManager is needed because tab 1 stores the notice count
 * asynchronously after login.
 */
package com.zz.jyt.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.core.activity.MainActivity;
import com.zz.jyt.core.activity.NoticeActivity;
import com.zz.jyt.core.activity.VotingActivity;
import com.zz.jyt.core.db.TypeCountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FragmentPage2_xiaoxiTest {

	@Test
	public void entriesStartNoticesAndActivitiesAndWaitingNoticesMarkTheirEntryUntilOpened() {
		ActivityController<MainActivity> c = TestSupport.openMain("13800000001", "123456");
		final MainActivity m = c.get();
		// new notices wait: tab 1 has stored their count
		TestSupport.waitUntil(() -> TypeCountManager.getInstance(m).getCount("XXTZ") > 0);
		TestSupport.tab(m, R.id.tab_rb_e);
		TextView xxtz = (TextView) m.findViewById(R.id.xiaoxi_item_xxtz);
		// Index 2 of the compound drawables is the right-hand drawable, which marks waiting
		// notices.
		assertNotNull(xxtz.getCompoundDrawables()[2]);
		xxtz.performClick();
		assertEquals(NoticeActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		// Pausing and resuming makes the tab read the count again; after NoticeActivity was
		// opened, the mark is cleared.
		c.pause().resume();
		assertNull(xxtz.getCompoundDrawables()[2]);
		m.findViewById(R.id.xiaoxi_item_jchd).performClick();
		assertEquals(VotingActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}
}
