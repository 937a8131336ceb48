package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SleepStoryActivityTest {

	@Test
	public void tappedStoryPlaysAndNextMovesOn() {
		TestSupport.login("13800000001", "123456");
		for (int i = 1; i <= 12; i++)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestSupport.server().url() + "media/story" + i + ".wav"),
					new ShadowMediaPlayer.MediaInfo(125000, 0));
		ActivityController<SleepStoryActivity> screen = TestSupport.start(SleepStoryActivity.class, null);
		final SleepStoryActivity activity = screen.get();
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 10;
			}
		});
		list.layout(0, 0, 480, 4000);
		shadowOf(list).performItemClick(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		TextView title = (TextView) activity.findViewById(R.id.sqgs_title);
		assertEquals("睡前故事 3", title.getText().toString());
		assertEquals("02:05", ((TextView) activity.findViewById(R.id.alltime)).getText().toString());
		ImageView play = (ImageView) activity.findViewById(R.id.sqgs_ctrlbar_playpause);
		assertEquals(R.drawable.sqgs_pause_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
		play.performClick();
		assertEquals(R.drawable.sqgs_play_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
		activity.findViewById(R.id.sqgs_ctrlbar_foreward).performClick();
		assertEquals("睡前故事 4", title.getText().toString());
		// 耳机的"下一曲"键
		Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
		RuntimeEnvironment.getApplication().sendBroadcast(button);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("睡前故事 5", title.getText().toString());
		assertEquals(R.drawable.sqgs_pause_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
		// 故事播完，接着播下一个
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(126));
		assertEquals("睡前故事 6", title.getText().toString());
		assertEquals(R.drawable.sqgs_pause_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
		screen.pause().stop().destroy();
	}
}
