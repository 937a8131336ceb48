/*
 * Plays the camera passed in the camera extra in two steps. PlayUrlThread is given the camera's
 * playurl, and when it posts 1 the VideoView opens the separate url. The loading view stays until
 * the player is prepared or the thread posts 2. click_photo grabs the frame at the current
 * playback time from the same url, saves it as a timestamped jpg under FileUtils.getPhotoPath(),
 * and sets RESULT_OK with that path.
 */
package com.zz.jyt.core.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.domain.CameraInfo;
import com.zz.jyt.thread.PlayUrlThread;
import com.zz.jyt.util.ExitApplication;
import com.zz.jyt.util.FileUtils;
import com.zz.jyt.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 实时视频播放：先请求摄像头的播放地址开启视频流，再播放直播地址；可截图，截图路径以 "path" 返回
 */
public class RealVideoPlayActivity extends BaseActivity {
	@ViewInject(R.id.videoView)
	private VideoView videoView;
	@ViewInject(R.id.video_loading)
	private View video_loading;

	/**
	 * Read from the intent in onCreate. playurl goes to the thread, while url is what the player
	 * and the frame grab open.
	 */
	private CameraInfo camera;

	/**
	 * PlayUrlThread 的结果：1 可以播放，2 失败
	 */
	private final Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The url is opened only after the thread's success message.
				videoView.setVideoPath(camera.getUrl());
				videoView.start();
				break;
			case 2:
				// On failure the loading view is hidden here because onPrepared never runs.
				video_loading.setVisibility(View.GONE);
				ToastUtil.TextIntToast(context, R.string.error_video_fail, Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paly);
		ViewUtils.inject(this);
		camera = (CameraInfo) getIntent().getSerializableExtra("camera");
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				video_loading.setVisibility(View.GONE);
			}
		});
		video_loading.setVisibility(View.VISIBLE);
		new PlayUrlThread(mhandler, camera.getPlayurl()).start();
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the player so it does not keep streaming after the screen closes.
		videoView.stopPlayback();
		super.onDestroy();
	}

	/**
	 * 截取当前画面保存为图片，并把路径作为结果返回
	 */
	@OnClick(R.id.video_photo)
	public void click_photo(View v) {
		if (!FileUtils.isSdcard()) {
			ToastUtil.TextIntToast(context, R.string.error_nosd_fail, Toast.LENGTH_SHORT);
			return;
		}
		Bitmap bitmap = null;
		// A separate retriever opens the url again. It does not read frames from the VideoView's
		// own player.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// The map is an empty set of request headers for this network-source overload.
			retriever.setDataSource(camera.getUrl(), new HashMap<String, String>());
			// VideoView gives milliseconds and getFrameAtTime takes microseconds. For example,
			// 2500 ms becomes 2500000. The 1000L keeps the product a long.
			bitmap = retriever.getFrameAtTime(videoView.getCurrentPosition() * 1000L);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Released in finally so the retriever is freed even if opening or grabbing fails.
				// A failure in release is ignored.
				retriever.release();
			} catch (Exception e) {
			}
		}
		// Null covers both a thrown exception and a frame the retriever could not extract.
		if (bitmap == null) {
			ToastUtil.TextIntToast(context, R.string.error_video_photo_fail, Toast.LENGTH_SHORT);
			return;
		}
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
		FileUtils.saveCapture(FileUtils.getPhotoPath(), name, bitmap);
		Intent data = new Intent();
		// The name is appended directly to getPhotoPath(), so that path must end with a separator.
		data.putExtra("path", FileUtils.getPhotoPath() + name);
		// The screen stays open. Each capture replaces the earlier result, so only the last path
		// reaches the caller.
		setResult(RESULT_OK, data);
		ToastUtil.TextIntToast(context, R.string.error_video_photo_success, Toast.LENGTH_SHORT);
	}

	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v) {
		finish();
	}
}
