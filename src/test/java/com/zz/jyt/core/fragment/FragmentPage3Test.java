/*
 * Checks that every row of the discover page starts the expected screen. started() hosts the page,
 * taps each row in turn and records the screen the tap started, so that the list of names can be
 * compared as a single string. The tourist variant reuses it.
 */
package com.zz.jyt.core.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.zz.jyt.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentPage3Test {

	/** Hosts the list page, taps each row and gives the screens (simple names) that the taps started. */
	static List<String> started(Fragment page) {
		FragmentActivity a = TestSupport.host(page);
		ListView lv = (ListView) a.findViewById(android.R.id.list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			android.content.Intent next = TestSupport.tap(a, lv, i);
			// A tap that starts nothing is recorded as "-"; otherwise the short class name is
			// kept, without its package part.
			names.add(next == null ? "-" : next.getComponent().getShortClassName().replace(".core.activity.", ""));
		}
		return names;
	}

	@Test
	public void eachDiscoverRowStartsItsScreen() {
		// The first row starts nothing; each later row opens one screen, in this order.
		assertEquals("[-, DayNewsActivity, ChildReadActivity, SheBeiActivity, VotingActivity, SquareActivity]",
				started(new FragmentPage3()).toString());
	}
}
