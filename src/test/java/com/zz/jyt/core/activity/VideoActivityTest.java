/*
 * Drives the video list screen against the test server, end to end. After logging in, it waits for
 * the list to load ten rows and checks one row's rendered texts. It then taps the second row and
 * expects the player fragment in food_content to load the play page for that video and user. Last,
 * it calls the page's JavaScript bridge the way the full-screen button does, then waits for the
 * header to disappear and for landscape orientation to be requested.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.core.fragment.FragmentPage_spdb_player;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	@Test
	public void listShowsServerVideosAndATapOpensItsPlayPage() {
		TestSupport.login("13800000001", "123456");
		final VideoActivity activity = TestSupport.start(VideoActivity.class, null).get();
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The adapter is filled asynchronously from the server, so the test polls until it holds
		// all ten videos.
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 10;
			}
		});
		// The list is laid out by hand at a tall size so its rows are created and their texts can
		// be read.
		list.layout(0, 0, 480, 4000);
		List<String> texts = TestSupport.visibleTexts(activity.getWindow().getDecorView());
		assertTrue(texts.containsAll(Arrays.asList("动画乐园 第2部", "更新至第1集", "播放:200次")));
		shadowOf(list).performItemClick(1);
		// Idling the main looper runs the click handling and the fragment transaction before
		// food_content is queried.
		shadowOf(Looper.getMainLooper()).idle();
		FragmentPage_spdb_player player = (FragmentPage_spdb_player) activity.getSupportFragmentManager()
				.findFragmentById(R.id.food_content);
		// Position 1 is video 602; the URL also carries the logged-in user id 10001.
		assertEquals(TestSupport.server().url() + "clu/app_videoPlayPage.do?videoid=602&userid=10001",
				shadowOf(player.webView).getLastLoadedUrl());
		// 页面上的"全屏"按钮调用 share.fullscreen(0)：横屏并收起标题栏
		((FragmentPage_spdb_player.JsInteration) shadowOf(player.webView).getJavascriptInterface("share")).fullscreen(0);
		final View head = activity.findViewById(R.id.main_xiaoxi_head);
		// The header is hidden after the bridge call, so the test polls for GONE instead of
		// asserting at once.
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return head.getVisibility() == View.GONE;
			}
		});
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}
}
