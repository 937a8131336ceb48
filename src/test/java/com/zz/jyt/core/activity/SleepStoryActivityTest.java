/*
 * Plays sleep stories as a parent using Robolectric's media player and the main looper's clock.
 * open registers twelve story files of 125 seconds each with a chosen prepare delay, waits for ten
 * rows, and taps a row if asked. send broadcasts an intent and idles the looper so receivers run
 * before the assertions. key builds a media-button intent carrying a key-up event. The tests cover
 * play, pause, next and moving on at the end, a pull that brings nothing new, a slow prepare that
 * leaves the UI thread free, headset keys acting once after a pause and resume, and backing out
 * right after a tap.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.core.fragment.FragmentPage_sqgs_playlist;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SleepStoryActivityTest {

	/** 家长登录，打开睡前故事，等列表到来后点第 row 行（-1 不点）；每个故事长 125 秒，准备要 prepareMs 毫秒 */
	private static ActivityController<SleepStoryActivity> open(int prepareMs, int row) {
		TestSupport.login("13800000001", "123456");
		// All twelve story urls are registered, so any source the player is handed has a known
		// length and prepare delay.
		for (int i = 1; i <= 12; i++)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestSupport.server().url() + "media/story" + i + ".wav"),
					new ShadowMediaPlayer.MediaInfo(125000, prepareMs));
		ActivityController<SleepStoryActivity> screen = TestSupport.start(SleepStoryActivity.class, null);
		final ListView list = (ListView) screen.get().findViewById(android.R.id.list);
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 10;
			}
		});
		// A 480 by 4000 layout is tall enough for all ten rows to get child views.
		list.layout(0, 0, 480, 4000);
		if (row >= 0)
			shadowOf(list).performItemClick(row);
		return screen;
	}

	private static void send(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent key(int code) {
		return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test
	public void tappedStoryPlaysAndNextMovesOn() {
		ActivityController<SleepStoryActivity> screen = open(0, 2);
		final SleepStoryActivity activity = screen.get();
		// 600 ms covers the half second before a tapped story starts playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		TextView title = (TextView) activity.findViewById(R.id.sqgs_title);
		// Row 2 is story 3, so row n plays story n+1.
		assertEquals("睡前故事 3", title.getText().toString());
		// A length of 125000 ms shows as 02:05.
		assertEquals("02:05", ((TextView) activity.findViewById(R.id.alltime)).getText().toString());
		ImageView play = (ImageView) activity.findViewById(R.id.sqgs_ctrlbar_playpause);
		// The pause icon is shown while a story plays, and the play icon while it is paused.
		assertEquals(R.drawable.sqgs_pause_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
		play.performClick();
		assertEquals(R.drawable.sqgs_play_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
		activity.findViewById(R.id.sqgs_ctrlbar_foreward).performClick();
		assertEquals("睡前故事 4", title.getText().toString());
		// 耳机的"下一曲"键
		send(key(KeyEvent.KEYCODE_MEDIA_NEXT));
		assertEquals("睡前故事 5", title.getText().toString());
		assertEquals(R.drawable.sqgs_pause_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
		// 故事播完，接着播下一个
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(126));
		assertEquals("睡前故事 6", title.getText().toString());
		assertEquals(R.drawable.sqgs_pause_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
		screen.pause().stop().destroy();
	}

	@Test
	public void aPullThatBringsNothingLetsTheHeaderGo() {
		ActivityController<SleepStoryActivity> screen = open(0, -1);
		List<Store.Story> stories = TestSupport.server().store().stories;
		// The store's stories are copied aside and cleared so the pull gets nothing; finally puts
		// them back because the store is shared.
		List<Store.Story> kept = new ArrayList<Store.Story>(stories);
		stories.clear();
		try {
			View refresh = screen.get().findViewById(R.id.refresh_view);
			// A positive distance pulls down from the top.
			TestSupport.pull(refresh, 300);
			TestSupport.waitUntil(() -> TestSupport.text(R.string.common_loading_food_nonew).equals(ShadowToast.getTextOfLatestToast()));
			// The header must return to its pull-down text, and the stories already listed must
			// stay.
			assertTrue(TestSupport.visibleTexts(refresh).containsAll(Arrays.asList("下拉刷新", "睡前故事 1")));
		} finally {
			stories.addAll(kept);
		}
	}

	@Test
	public void aSlowStoryLeavesTheScreenFreeAndKeysActOnceAfterComingBack() {
		ActivityController<SleepStoryActivity> screen = open(3000, 1);
		long before = SystemClock.uptimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// 网慢，故事要准备 3 秒；界面线程不在那里干等
		assertTrue(SystemClock.uptimeMillis() - before < 1000);
		// Three more seconds let the prepare finish, after which the pause icon shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ImageView play = (ImageView) screen.get().findViewById(R.id.sqgs_ctrlbar_playpause);
		assertEquals(R.drawable.sqgs_pause_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
		// 切到后台再回来，耳机的播放/暂停键按一下只暂停一次
		screen.pause().resume();
		send(key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
		assertEquals(R.drawable.sqgs_play_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
		// 暂停时拔出耳机，外放不会响起来
		send(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		assertEquals(R.drawable.sqgs_play_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
		// 播放中按停止键，再按播放，故事重新放起来
		play.performClick();
		// The stop key is sent while playing; after it, a play tap needs another 3-second prepare
		// before the pause icon returns.
		send(key(KeyEvent.KEYCODE_MEDIA_STOP));
		assertEquals(R.drawable.sqgs_play_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
		play.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(R.drawable.sqgs_pause_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
		screen.pause().stop().destroy();
	}

	@Test
	public void backRightAfterTappingAStoryReturnsToTheListAndLeavesNoListener() {
		ActivityController<SleepStoryActivity> screen = open(0, 2);
		shadowOf(Looper.getMainLooper()).idle();
		screen.pause().resume();
		// 故事还没开始（半秒后才开始）就按返回
		screen.get().onBackPressed();
		// Idling one second runs past the moment the story would have started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.food_content) instanceof FragmentPage_sqgs_playlist);
		// After backing out, neither the becoming-noisy receiver nor the media-button receiver may
		// still be registered.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)).isEmpty());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.paad.ACTION_MEDIA_BUTTON")).isEmpty());
		screen.pause().stop().destroy();
	}
}
