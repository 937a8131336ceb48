/*
 * Checks that the class-affairs page, hosted by a plain FragmentActivity for teacher 10002, shows
 * its title and loads the server page for that user with zero coordinates.
 */
package com.zz.jyt.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentPage_class_managerTest {

	@Test
	public void loadsTheClassAffairsPageForTheTeacher() {
		TestSupport.login("13800000002", "123456");
		// 由调用方承载的页面：放进一个普通的 FragmentActivity
		FragmentActivity host = TestSupport.host(new FragmentPage_class_manager());
		assertEquals("班级事务管理", ((TextView) host.findViewById(R.id.head_tv)).getText().toString());
		// The URL carries the user id and lat/lon 0.0, since no location is known.
		assertEquals(TestSupport.server().url() + "platform/app_server.do?userid=10002&lat=0.0&lon=0.0",
				shadowOf((WebView) host.findViewById(R.id.notice_details_webview)).getLastLoadedUrl());
	}
}
