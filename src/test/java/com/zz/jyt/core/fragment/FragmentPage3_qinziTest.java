package com.zz.jyt.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.core.activity.LoginActivity1;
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
		LoginActivity1 login = TestSupport.login("13800000001", "123456");
		MainActivity m = TestSupport.start(MainActivity.class, shadowOf(login).getNextStartedActivity()).get();
		TestSupport.waitUntil(() -> MainActivity.loading.getVisibility() == View.GONE);
		m.findViewById(R.id.tab_rb_b).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = ((ListFragment) m.fragments.get(2)).getListView();
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		assertEquals(VideoActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		assertEquals(SleepStoryActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}
}
