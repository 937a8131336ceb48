/*
 * Plays the list of story audio clips passed in the arguments, starting at a given index, with
 * play/pause, previous/next, a seek bar and elapsed time. onCreate reads the arguments and posts a
 * delayed START_OPEN to the handler, which calls start(). start() resets the MediaPlayer and
 * prepares it asynchronously; onPrepared sets up the seek bar, queues run() on the executor to
 * poll the position, and calls play() to request audio focus and begin. Screen buttons, the
 * lock-screen RemoteControlClient, the headset-button and becoming-noisy receivers and the focus
 * listener all reach the same play/stop/next/previous methods, which share currState. onDestroy
 * stops playback, unregisters the receivers, ends the polling loop and releases the player.
 */
package com.zz.jyt.core.fragment;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zz.jyt.R;
import com.zz.jyt.core.service.MediaControlReceiver;
import com.zz.jyt.domain.SleepStory;
import com.zz.jyt.util.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The fragment is its own completion, error and seek-bar listener, and its run() is the
 * position-polling task given to es.
 */
public class FragmentPage_sqgs_player extends Fragment implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		SeekBar.OnSeekBarChangeListener, Runnable {
	@ViewInject(R.id.sqgs_ctrlbar_backward)
	private ImageView btnBack;
	@ViewInject(R.id.sqgs_ctrlbar_playpause)
	private ImageView btnPlay;
	@ViewInject(R.id.sqgs_ctrlbar_foreward)
	private ImageView btnForeward;
	@ViewInject(R.id.sqgs_bg_iv)
	private ImageView bg_iv;
	@ViewInject(R.id.sqgs_title)
	private TextView tv_showName;
	@ViewInject(R.id.curtime)
	private TextView tv_currTime;
	@ViewInject(R.id.alltime)
	private TextView tv_totalTime;
	@ViewInject(R.id.sqgs_ctrlbar_progress)
	private SeekBar seekBar;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout loading_layout;
	@ViewInject(R.id.bt_fanhui)
	private Button bt_fanhui;
	private FragmentManager manager;
	private BitmapUtils bitmapUtils;
	private MediaPlayer mp;
	private List<SleepStory> sleepStories;
	private SleepStory story;
	/**
	 * Index into sleepStories of the current story; previous() and next() change it only within
	 * the list's bounds.
	 */
	private int currIndex;
	private String name;
	/**
	 * Keeps run() looping; run() sets it true on entry, and it becomes false when the position
	 * reaches the seek bar's max or in onDestroy.
	 */
	private boolean flag = true;
	/**
	 * currState names what the next play() does: PAUSE means audio is playing, START means it is
	 * paused, and IDLE means nothing is ready to play (not loaded yet, preparing, or stopped).
	 */
	private int currState = IDLE;
	private static final int IDLE = 0;
	private static final int PAUSE = 1;
	private static final int START = 2;
	/**
	 * START_OPEN has the same value, 2, as START, so as a state it makes play() begin playback. It
	 * is also the handler's message code for the delayed first start, distinct from
	 * CURR_TIME_VALUE, 1.
	 */
	private static final int START_OPEN = 2;
	private static final int CURR_TIME_VALUE = 1;
	private RemoteControlClient myRemoteControlClient;
	/**
	 * One worker thread, so a run() queued by a later onPrepared waits until the earlier loop
	 * exits.
	 */
	ExecutorService es = Executors.newSingleThreadExecutor();
	private ActivityMediaControlReceiver activityMediaControlReceiver;
	private NoisyAudioStreamReceiver noisyAudioStreamReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = getFragmentManager();
		currIndex = getArguments().getInt("currIndex");
		sleepStories = (List<SleepStory>) getArguments().getSerializable(
				"sleepStories");
		// start() needs mp, bitmapUtils and the views that onCreateView creates, so it is posted
		// with a 500 ms delay instead of being called here.
		hander.removeMessages(START_OPEN);
		hander.sendEmptyMessageDelayed(START_OPEN, 500);
		registerRemoteControlClient();
	}

	/**
	 * Registers a lock-screen RemoteControlClient whose button presses are broadcast to
	 * MediaControlReceiver, offering only the play/pause and stop keys.
	 */
	private void registerRemoteControlClient() {
		AudioManager am = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		ComponentName component = new ComponentName(getActivity(),
				MediaControlReceiver.class);
		mediaButtonIntent.setComponent(component);
		PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(
				getActivity().getApplicationContext(), 0, mediaButtonIntent, 0);
		myRemoteControlClient = new RemoteControlClient(mediaPendingIntent);
		am.registerRemoteControlClient(myRemoteControlClient);
		myRemoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
				| RemoteControlClient.FLAG_KEY_MEDIA_STOP);
	}

	// 监听耳机按钮事件类
	public class ActivityMediaControlReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.paad.ACTION_MEDIA_BUTTON".equals(intent.getAction())) {
				KeyEvent event = (KeyEvent) intent
						.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

				// Only key-up events act, so one press triggers once; PLAY and PAUSE both call the
				// toggling play(), the same as PLAY_PAUSE.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
						play();
						break;
					case KeyEvent.KEYCODE_MEDIA_STOP:
						stop();
						break;
					case KeyEvent.KEYCODE_MEDIA_NEXT:
						next();
						break;
					case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
						previous();
						break;
					case KeyEvent.KEYCODE_MEDIA_PLAY:
						play();
						break;
					case KeyEvent.KEYCODE_MEDIA_PAUSE:
						play();
						break;
					}
				}
			}
		}
	}

	// 耳机拔出监听类实例
	private class NoisyAudioStreamReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent
					.getAction()) && currState == PAUSE) {
				// Calls the toggle only while playing, so unplugging headphones pauses and never
				// starts playback through the speaker.
				play();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AudioManager am = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		ComponentName component = new ComponentName(getActivity(),
				MediaControlReceiver.class);
		// This runs on every resume, before the early return, so media-button routing is claimed
		// again after the focus listener unregisters it on a permanent loss.
		am.registerMediaButtonEventReceiver(component);
		// The receivers below are registered on the first resume only and unregistered in
		// onDestroy, so a return to the screen adds no second one that toggles again.
		if (activityMediaControlReceiver != null) {
			return;
		}
		// 创建自定义的监听耳机按钮类
		activityMediaControlReceiver = new ActivityMediaControlReceiver();
		IntentFilter filter = new IntentFilter("com.paad.ACTION_MEDIA_BUTTON");
		getActivity().registerReceiver(activityMediaControlReceiver, filter);
		// 拔出耳机的监听
		IntentFilter noiseFilter = new IntentFilter(
				AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		noisyAudioStreamReceiver = new NoisyAudioStreamReceiver();
		getActivity().registerReceiver(noisyAudioStreamReceiver, noiseFilter);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.main_fragment_sqgs_player,
				container, false);
		// 初始化控件
		ViewUtils.inject(this, rootView);
		// Created once and kept, so a recreated view reuses the same loader.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(getActivity()
					.getApplicationContext());
		}
		// A new player per view; its prepared and completion listeners are set later, in start().
		mp = new MediaPlayer();
		mp.setOnErrorListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		return rootView;
	}

	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v) {
		// Pops this page off the back stack and returns to the fragment under it.
		manager.popBackStack();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The first start may still be pending when the page closes within 500 ms.
		hander.removeMessages(START_OPEN);
		// Reports the story still set, with its duration, before the player is stopped and
		// released.
		UmengCount();

		if (mp != null) {
			stop();
			// These receivers were registered once in onResume and are removed here.
			getActivity().unregisterReceiver(activityMediaControlReceiver);
			getActivity().unregisterReceiver(noisyAudioStreamReceiver);
			// With flag false, run() ends at its next check, and shutdownNow interrupts a sleep in
			// progress.
			flag = false;
			mp.release(); // 将内存资源释放
			es.shutdownNow();
		}
	}

	/**
	 * Reports the current story name with the duration in milliseconds. Nothing is reported before
	 * start() has set story.
	 */
	private void UmengCount() {
		if (story == null) {
			return;
		}
		Map<String, String> map_value = new HashMap<String, String>();
		map_value.put("type", "睡前故事");
		map_value.put("artist", story.getName());
		MobclickAgent.onEventValue(getActivity(), "SQGS", map_value,
				mp.getDuration());
	}

	/**
	 * Gaining focus restores full volume and starts. A permanent loss stops and gives up
	 * media-button routing. A transient loss calls the toggle, which pauses while playing. Ducking
	 * lowers the volume to 20%.
	 */
	private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				mp.setVolume(1.0f, 1.0f);
				mp.start();
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				stop();
				AudioManager am = (AudioManager) getActivity()
						.getSystemService(Context.AUDIO_SERVICE);
				ComponentName component = new ComponentName(getActivity(),
						MediaControlReceiver.class);
				am.unregisterMediaButtonEventReceiver(component);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				play();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				mp.setVolume(.2f, .2f);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reached from the headset STOP key, permanent focus loss and onDestroy; besides stopping, it
	 * resets the button icon, reports STOPPED to the lock screen and gives up audio focus.
	 */
	public void stop() {
		mp.stop();
		// A stopped player must be prepared again, so the next play() loads the story anew.
		currState = IDLE;
		btnPlay.setImageResource(R.drawable.sqgs_play_btn);
		myRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
		AudioManager am = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		am.abandonAudioFocus(focusChangeListener);
	}

	/*
	 * 播放或暂停
	 */
	private void play() {
		// Trace: after onPrepared the state is START, so play() starts and sets PAUSE; a tap then
		// pauses and sets START; a tap after stop() finds IDLE and reloads the story through
		// start().
		switch (currState) {
		case PAUSE:
			mp.pause();
			myRemoteControlClient
					.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
			btnPlay.setImageResource(R.drawable.sqgs_play_btn);
			currState = START;
			break;
		case START:
			AudioManager am = (AudioManager) getActivity().getSystemService(
					Context.AUDIO_SERVICE);
			int result = am.requestAudioFocus(focusChangeListener,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
			// The player starts, and the lock screen shows PLAYING, only when focus is granted.
			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				mp.start();
			}
			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				myRemoteControlClient
						.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
			}
			btnPlay.setImageResource(R.drawable.sqgs_pause_btn);
			currState = PAUSE;
			break;
		case IDLE:
			start();
			break;
		}
	}

	/*
	 * 上一曲等
	 */
	private void previous() {
		// At index 0 the index is left unchanged and a toast is shown instead.
		if (currIndex - 1 >= 0) {
			// The story being left is reported before the index moves on.
			UmengCount();
			currIndex = currIndex - 1;
			start();
		} else {
			ToastUtil.TextStringToast(getActivity(), "当前已经是第一个故事", Toast.LENGTH_SHORT);
		}
	}

	private void next() {
		if (currIndex + 1 < sleepStories.size()) {
			// Also reached from onCompletion, so a finished story advances automatically until the
			// last one.
			UmengCount();
			currIndex = currIndex + 1;
			start();
		} else {
			ToastUtil.TextStringToast(getActivity(), "当前已经是最后一个故事", Toast.LENGTH_SHORT);
		}
	}

	private void start() {// 开始播放音频
		// An empty list or an out-of-range index leaves the player untouched.
		if (sleepStories.size() > 0 && currIndex < sleepStories.size()) {
			story = new SleepStory();
			story = sleepStories.get(currIndex);
			String SongPath = story.getUrl();
			mp.reset(); // 复位
			// Nothing is loaded until onPrepared, so a tap meanwhile loads the story again instead
			// of pausing a player that is still preparing.
			currState = IDLE;
			try {
				mp.setDataSource(SongPath); // 设置音频文件路径
				// prepareAsync returns at once, so a slow network does not hold the UI thread. The
				// duration read by initSeekBar is valid only in onPrepared, which starts playback.
				mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						initSeekBar();
						es.execute(FragmentPage_sqgs_player.this);
						currState = START_OPEN;
						play();
					}
				});
				mp.prepareAsync(); // 音频准备
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					// Releases audio focus, then moves on to the next story.
					@Override
					public void onCompletion(MediaPlayer mp) {
						AudioManager am = (AudioManager) getActivity()
								.getSystemService(Context.AUDIO_SERVICE);
						am.abandonAudioFocus(focusChangeListener);
						FragmentPage_sqgs_player.this.onCompletion(mp);
					}
				});
				// The title is shown at once, before preparation completes.
				name = story.getName();
				tv_showName.setText(name);

				bitmapUtils.configDefaultLoadingImage(R.drawable.sqgs_bg);
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.sqgs_bg);
				// The largest decoded bitmap is the screen size scaled down by 3, which bounds the
				// memory used by the background.
				bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
						.getScreenSize(getActivity()).scaleDown(3));
				bitmapUtils.display(bg_iv, story.getPic(),
						new CustomBitmapLoadCallBack());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {
		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			container.setImageBitmap(bitmap);
			// The name field holds the title from the most recent start(), so the lock screen
			// shows that title with the loaded artwork.
			setRemoteControlMetadata(bitmap, name);
		}
	}

	private void setRemoteControlMetadata(Bitmap artwork, String title) {
		RemoteControlClient.MetadataEditor editor = myRemoteControlClient
				.editMetadata(false);
		editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
				artwork); // 背景
		// The same title fills the title, album and author keys.
		editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, title);
		editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, title);
		editor.putString(MediaMetadataRetriever.METADATA_KEY_AUTHOR, title);
		editor.apply();
	}

	@OnClick(R.id.sqgs_ctrlbar_playpause)
	public void play(View v) {
		play();
	}

	@OnClick(R.id.sqgs_ctrlbar_backward)
	public void previous(View v) {
		previous();
	}

	@OnClick(R.id.sqgs_ctrlbar_foreward)
	public void next(View v) {
		next();
	}

	/**
	 * The player's completion listener calls this after giving up focus; at the last story, next()
	 * shows a toast instead.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {// 播放下一曲
		if (sleepStories.size() > 0) {
			next();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false tells MediaPlayer the error was not handled, so it goes on to call its
		// OnCompletionListener.
		mp.reset();
		return false;
	}

	private void initSeekBar() {
		// Max is the duration in milliseconds, so progress, getCurrentPosition and seekTo share
		// one unit.
		seekBar.setMax(mp.getDuration());// 设置进度条的总时间
		seekBar.setProgress(0);
		tv_totalTime.setText(toTime(mp.getDuration()));
	}

	/**
	 * Created on the main thread, it receives the time text posted by run() and the delayed
	 * START_OPEN from onCreate.
	 */
	private Handler hander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CURR_TIME_VALUE:
				tv_currTime.setText(msg.obj.toString());
				break;
			case START_OPEN:
				start();
				loading_layout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Formats milliseconds as mm:ss: 125000 gives minute 2 and second 5, so "02:05". Minutes are
	 * not capped, so 6000000 gives "100:00".
	 */
	private String toTime(int time) {
		int minute = time / 1000 / 60;
		int s = time / 1000 % 60;
		String mm;
		String ss;
		if (minute < 10) {
			mm = "0" + minute;
		} else {
			mm = "" + minute;
		}
		if (s < 10) {
			ss = "0" + s;
		} else {
			ss = "" + s;
		}
		return mm + ":" + ss;
	}

	@Override
	public void run() {
		flag = true;
		int current;
		while (flag) {
			current = mp.getCurrentPosition();
			// The loop ends once the position reaches the seek bar max, the duration set in
			// initSeekBar.
			if (current < seekBar.getMax()) {
				seekBar.setProgress(mp.getCurrentPosition());
				Message msg = hander.obtainMessage(CURR_TIME_VALUE,
						toTime(mp.getCurrentPosition()));
				hander.sendMessage(msg);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				flag = false;
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags seek; the calls to setProgress from run() report fromUser false, so they
		// do not seek the player.
		if (fromUser == true) {
			mp.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
