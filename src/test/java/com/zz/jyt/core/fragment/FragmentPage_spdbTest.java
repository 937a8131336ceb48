/*
 * Tests the category menu of the video-library page, and provides menuOpensPlaylist, which the
 * story-library test also uses. The helper lays out the menu, checks that both category names
 * show, taps the row at position 1, then waits until food_content holds the playlist fragment
 * showing the expected item. The playlist's title must equal the first category name.
 */
package com.zz.jyt.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentPage_spdbTest {

	/** 菜单页放进带 food_content 的界面，列出两个分类；点第二行（第一个分类）后换成 playlist 页并显示 item，标题 head 是这个分类 */
	static void menuOpensPlaylist(Fragment page, String first, String second, Class<?> playlist, String item, int head) {
		TestSupport.login("13800000001", "123456");
		final FragmentActivity host = TestSupport.host(page);
		ListView menu = (ListView) host.findViewById(android.R.id.list);
		// Laying out the list by hand at a tall size creates the rows whose texts are checked.
		menu.layout(0, 0, 480, 2000);
		List<String> texts = TestSupport.visibleTexts(menu);
		assertTrue(texts.contains(first) && texts.contains(second));
		// Position 1 is the row of the first category.
		shadowOf(menu).performItemClick(1);
		// The playlist replaces the menu asynchronously and loads its items from the server, so
		// both conditions are polled together.
		TestSupport.waitUntil(() -> playlist.isInstance(host.getSupportFragmentManager().findFragmentById(R.id.food_content))
				&& TestSupport.visibleTexts(host.getWindow().getDecorView()).contains(item));
		TextView title = (TextView) host.getSupportFragmentManager().findFragmentById(R.id.food_content).getView().findViewById(head);
		assertEquals(first, title.getText().toString());
	}

	@Test
	public void menuShowsCategoriesAndARowOpensThePlaylist() {
		menuOpensPlaylist(new FragmentPage_spdb(), "家长学堂", "宝贝动画", FragmentPage_spdb_playlist.class, "动画乐园 第1部",
				R.id.spdb_head);
	}
}
