/*
 * Opens the picture viewer with the extras the notice list passes: two original image URLs of a
 * seeded item, and start index 1. It waits until the pager holds both images, taps save_tv, and
 * reads the saved file's path from the toast. Decoding that file must give the 120-pixel width
 * that the test checks.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.core.fragment.FragmentPage_xxtzTest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogActivityTest {

	@Test
	public void theShownPictureIsSavedToThePhotoFolder() {
		// Storage must be mounted before save_tv can write the picture to disk.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 列表点图片时给的：图片地址和从第几张开始
		String base = TestSupport.server().url() + "imgs/msg/";
		String key = FragmentPage_xxtzTest.find("8、").imgkey; // 预置的第 8 条宝宝动态带 2 张图
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDialogActivity.class);
		intent.putExtra("item", 1);
		intent.putStringArrayListExtra("imgPaths", new ArrayList<String>(Arrays.asList(
				base + key + "/original/0.png", base + key + "/original/1.png")));
		NoticeDialogActivity viewer = TestSupport.start(NoticeDialogActivity.class, intent).get();

		// 等当前页的图片到来
		final ViewPager pager = (ViewPager) viewer.findViewById(R.id.imgviewpager);
		// Waits until loaded reports 2 for the pager, matching the two URLs passed in the intent.
		TestSupport.waitUntil(() -> FragmentPage_xxtzTest.loaded(pager) == 2);
		viewer.findViewById(R.id.save_tv).performClick();
		String shown = ShadowToast.getTextOfLatestToast();
		assertTrue(shown, shown.startsWith("图片已保存至"));
		// The file path is whatever follows the 图片已保存至 prefix in the toast text.
		File saved = new File(shown.substring("图片已保存至".length()));
		assertEquals(120, BitmapFactory.decodeFile(saved.getPath()).getWidth());
	}
}
