/*
 * Checks that the daily-news screen loads its server page, and that the copy-link entry in its
 * popup menu puts that same URL on the clipboard and confirms with a toast. clickMenu is
 * package-visible and finds a menu entry by its visible text.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DayNewsActivityTest {

	@Test
	public void loadsTheNewsPageAndTheMenuCopiesItsLink() {
		TestSupport.login("13800000001", "123456");
		DayNewsActivity activity = TestSupport.start(DayNewsActivity.class, null).get();
		String url = TestSupport.server().url() + "clu/app_dayNews.do?lat=0.0&lon=0.0";
		assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.notice_details_webview)).getLastLoadedUrl());
		activity.findViewById(R.id.web_menu).performClick();
		clickMenu("复制链接");
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制到黏贴板", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Searches only the latest popup window recorded by the application shadow, so the menu must
	 * already be open. It clicks the parent of the first matching text view, and fails with
	 * IndexOutOfBoundsException when no text matches.
	 */
	static void clickMenu(String title) {
		ArrayList<View> found = new ArrayList<View>();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
	}
}
