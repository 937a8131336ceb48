package com.zz.jyt.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.core.activity.MainActivity;
import com.zz.jyt.core.activity.NoticeActivity;
import com.zz.jyt.core.activity.VotingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentPage2_xiaoxiTest {

	@Test
	public void entriesStartNoticesAndActivities() {
		MainActivity m = TestSupport.openMain("13800000001", "123456").get();
		TestSupport.tab(m, R.id.tab_rb_e);
		m.findViewById(R.id.xiaoxi_item_xxtz).performClick();
		assertEquals(NoticeActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		m.findViewById(R.id.xiaoxi_item_jchd).performClick();
		assertEquals(VotingActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}
}
