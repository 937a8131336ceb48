/*
 * Runs the shared menu-to-playlist check from FragmentPage_spdbTest on the story-library page,
 * with its own categories, playlist class and title view.
 */
package com.zz.jyt.core.fragment;

import com.zz.jyt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentPage_sqgsTest {

	@Test
	public void menuShowsCategoriesAndARowOpensThePlaylist() {
		FragmentPage_spdbTest.menuOpensPlaylist(new FragmentPage_sqgs(), "格林童话", "安徒生童话", FragmentPage_sqgs_playlist.class,
				"睡前故事 1", R.id.sqgs_head);
	}
}
