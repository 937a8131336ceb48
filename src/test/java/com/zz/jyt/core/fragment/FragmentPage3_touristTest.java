/*
 * Runs the shared row check from FragmentPage3Test on the tourist discover page; that page has no
 * SheBeiActivity row.
 */
package com.zz.jyt.core.fragment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentPage3_touristTest {

	@Test
	public void eachTouristDiscoverRowStartsItsScreen() {
		assertEquals("[-, DayNewsActivity, ChildReadActivity, VotingActivity, SquareActivity]",
				FragmentPage3Test.started(new FragmentPage3_tourist()).toString());
	}
}
