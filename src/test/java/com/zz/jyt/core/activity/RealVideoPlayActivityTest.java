/*
 * Starts the player with a camera whose url points at an HLS playlist on the test server. It waits
 * until the video view has a path and checks that the path is the camera url. It then mounts
 * external storage and registers a frame for that url with Robolectric's metadata retriever. This
 * lets a tap on the photo button grab a bitmap, write it to a file and return the file's path with
 * an OK result.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.VideoView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.domain.CameraInfo;
import com.zz.jyt.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class RealVideoPlayActivityTest {

	@Test
	public void playsTheCameraAndReturnsASnapshotPath() {
		String url = TestSupport.server().url() + "cam/hls/D02_1/index.m3u8";
		CameraInfo camera = new CameraInfo();
		camera.setDeviceId("D02");
		camera.setUrl(url);
		camera.setPlayurl(Utils.getPlayUrl(url));
		final RealVideoPlayActivity activity = TestSupport.start(RealVideoPlayActivity.class,
				new Intent().putExtra("camera", camera)).get();
		final VideoView video = (VideoView) activity.findViewById(R.id.videoView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(video).getVideoPath() != null;
			}
		});
		assertEquals(url, shadowOf(video).getVideoPath());
		// Storage is mounted and a 4x4 frame at time 0 is registered only after playback has
		// started, yet before the tap that takes the snapshot.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaMetadataRetriever.addFrame(url, new HashMap<String, String>(), 0,
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		activity.findViewById(R.id.video_photo).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String path = shadowOf(activity).getResultIntent().getStringExtra("path");
		// The returned path must name a file that was actually written with content.
		assertTrue(new File(path).length() > 0);
	}
}
