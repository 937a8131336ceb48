/*
 * Tests the voting screen, which shows a web page in notice_details_webview. The tests cover the
 * list URL it loads for current and past activities, how it answers the page's file input through
 * a chooser, and a full voice recording. In that recording, the JavaScript bridge opens a record
 * dialog, the recorded file is uploaded to the test server, and the page is called back with the
 * file's URL. open() must come first in every test, because the screen reads the login and the
 * device id when it starts.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.core.fragment.FragmentPage_voting;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VotingActivityTest {

	private VotingActivity open() {
		TestSupport.login("13800000001", "123456");
		// The device id is set before the activity starts, so it appears as imei in the very first
		// list URL.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		return TestSupport.start(VotingActivity.class, null).get();
	}

	@Test
	public void loadsCurrentActivitiesAndTheMenuSwitchesToPastOnes() {
		VotingActivity activity = open();
		WebView web = (WebView) activity.findViewById(R.id.notice_details_webview);
		// Shared URL prefix; only the state value differs: 1 on start, 0 after choosing past
		// activities from the menu. The coordinates are 0.0 because no location is known.
		String list = TestSupport.server().url() + "vas/app_voteActivityList.do?userid=10001&imei=860000000000001&state=";
		assertEquals(list + "1&lat=0.0&lon=0.0", shadowOf(web).getLastLoadedUrl());
		// The menu button opens the popup whose entry clickMenu then taps.
		activity.findViewById(R.id.web_menu).performClick();
		DayNewsActivityTest.clickMenu("往期活动");
		assertEquals(list + "0&lat=0.0&lon=0.0", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void thePagesFileInputOpensTheChooserAndGetsThePickedFileOrNull() {
		VotingActivity activity = open();
		WebView web = (WebView) activity.findViewById(R.id.notice_details_webview);
		List<Uri[]> got = new ArrayList<Uri[]>();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// 选中的文件已不在，存不进图库
		Uri gone = Uri.fromFile(new File("/sdcard/gone.jpg"));
		// Three rounds of the same file-input request: a picked content Uri, a cancel with no
		// data, and a file Uri whose file does not exist. Each round must start a chooser that
		// wraps a GET_CONTENT intent.
		for (Uri answer : new Uri[] { picked, null, gone }) {
			// got::add acts as the page's value callback; a true return means the screen took the
			// request and will answer it later.
			assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, got::add, null));
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
			// A cancel is delivered as RESULT_CANCELED with no data intent; the other two come
			// back as RESULT_OK with the Uri as data.
			shadowOf(activity).receiveResult(chooser, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
					answer == null ? null : new Intent().setData(answer));
		}
		// Each round answers exactly once: the picked Uri arrives as a one-element array, while
		// both the cancel and the missing file give null.
		assertEquals(3, got.size());
		assertArrayEquals(new Uri[] { picked }, got.get(0));
		assertNull(got.get(1));
		assertNull(got.get(2));
	}

	@Test
	public void aRecordedVoiceIsUploadedAndThePageGetsItsUrl() throws Exception {
		VotingActivity activity = open();
		// External storage is reported as mounted before recording is asked for.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final WebView web = (WebView) activity.findViewById(R.id.notice_details_webview);
		// 页面上的"录音参赛"按钮调用 share.onVoice('setVoice')
		((FragmentPage_voting.JsInteration) shadowOf(web).getJavascriptInterface("share")).onVoice("setVoice");
		// The record dialog is shown asynchronously after the bridge call, so the test waits for
		// it.
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The first click on record_start begins recording and the second ends it; the voice bytes
		// are written between the two.
		dialog.findViewById(R.id.record_start).performClick();
		// 麦克风的替身：录到的声音写进录音机的输出文件
		Field path = FragmentPage_voting.class.getDeclaredField("path");
		path.setAccessible(true);
		byte[] voice = "#!AMR\nvoice".getBytes("UTF-8");
		FileOutputStream out = new FileOutputStream((String) path.get(
				activity.getSupportFragmentManager().findFragmentById(R.id.food_content)));
		out.write(voice);
		out.close();
		dialog.findViewById(R.id.record_start).performClick();
		// Ending the recording must reveal the finish controls before they can be clicked.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.record_finish_layout).getVisibility());
		dialog.findViewById(R.id.record_finish).performClick();
		// Upload and callback run asynchronously; the callback is delivered as a javascript: URL
		// loaded into the WebView.
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadedUrl().startsWith("javascript:");
			}
		});
		// 脚本里的字符串字面量把 "/" 写作 "\/"
		String js = shadowOf(web).getLastLoadedUrl().replace("\\/", "/");
		// The argument passed to setVoice is the server URL followed by a fixed upload path and a
		// generated key.
		String prefix = "javascript: setVoice(\"" + TestSupport.server().url() + "qiniu/f0ZhdfBuStBT1zwU3OUQUMDT9tQ=/";
		assertTrue(js, js.startsWith(prefix) && js.endsWith("\")"));
		// Cutting off the prefix and the two closing characters, quote and parenthesis, leaves the
		// key, which must map to exactly the bytes written.
		String key = js.substring(prefix.length(), js.length() - 2);
		assertArrayEquals(voice, TestSupport.server().store().files.get("qiniu/" + key));
	}
}
