/*
 * Opens the child-reading web screen after a seeded login and checks that it loads the server page
 * with coordinates 0.0, since no position has been set. It then calls the page's control bridge
 * the way the page's own back button does, and that call must finish the activity.
 */
package com.zz.jyt.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.core.fragment.FragmentPage_childread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChildReadActivityTest {

	@Test
	public void loadsTheReadingPageAndThePageCanCloseIt() {
		TestSupport.login("13800000001", "123456");
		ChildReadActivity activity = TestSupport.start(ChildReadActivity.class, null).get();
		WebView web = (WebView) activity.findViewById(R.id.notice_details_webview);
		assertEquals(TestSupport.server().url() + "clu/app_childRead.do?lat=0.0&lon=0.0", shadowOf(web).getLastLoadedUrl());
		// 页面上的"返回"按钮调用 control.notifyExit()
		((FragmentPage_childread.JsInteration) shadowOf(web).getJavascriptInterface("control")).notifyExit();
		assertTrue(activity.isFinishing());
	}
}
