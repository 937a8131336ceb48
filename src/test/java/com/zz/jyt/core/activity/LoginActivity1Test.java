/*
 * Covers the login screen: an empty name answered with a toast, a good login that fills
 * MyApplication's session and remembers the account, and one refusal dialog for each kind of
 * server answer. failedLogin types a user and password, taps login and returns the text of the
 * dialog that follows; other tests reuse it. everyRefusalReachesItsDialog changes the Store user
 * and the jyt.login.url system property, and its finally block puts both back.
 */
package com.zz.jyt.core.activity;

import static com.zz.jyt.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zz.jyt.R;
import com.zz.jyt.TestSupport;
import com.zz.jyt.ui.ClearEditText;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginActivity1Test {

	@Test
	public void emptyUserNameIsRefusedWithItsToast() {
		LoginActivity1 login = TestSupport.start(LoginActivity1.class, null).get();
		login.findViewById(R.id.login_denglu).performClick();
		assertEquals(text(R.string.login_name_null), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goodLoginFillsTheSessionAndTheSavedNamesFillTheDropDown() {
		LoginActivity1 login = TestSupport.login("13800000001", "123456");
		MyApplication app = (MyApplication) login.getApplication();
		assertEquals("10001", app.getUserId_2());
		assertEquals("3", app.getAuthority());
		assertEquals(TestSupport.server().url() + "platform", app.getPlatformUrl());
		assertEquals("王乐乐", app.getUserCR().getChilds().get(0).getStudentname());
		assertEquals("阳光幼儿园", app.getUserCR().getSchoolname());

		LoginActivity1 again = TestSupport.start(LoginActivity1.class, null).get();
		ClearEditText name = (ClearEditText) again.findViewById(R.id.login_username);
		TextView psw = (TextView) again.findViewById(R.id.login_psw);
		// A second login screen offers the saved accounts, and the first item is the phone just
		// used.
		assertEquals("13800000001", name.getAdapter().getItem(0));
		// The password is cleared first and the name set afterwards, so the 123456 that appears
		// must come from picking the saved name.
		psw.setText("");
		name.setText("13800000001");
		assertEquals("123456", psw.getText().toString());
	}

	@Test
	public void everyRefusalReachesItsDialog() throws Exception {
		assertEquals(text(R.string.error_login_psw), failedLogin("13800000001", "654321"));
		assertEquals(text(R.string.error_login_nouser), failedLogin("13899999999", "123456"));
		Store.User principal = TestSupport.server().store().byName("13800000003");
		try {
			// Each refusal changes one field of 13800000003 and restores it before the next, so
			// every dialog has a single cause: first not registered, then a different imei.
			principal.registered = false;
			assertEquals(text(R.string.login_fall_noregister), failedLogin("13800000003", "123456"));
			principal.registered = true;
			principal.imei = "another-phone";
			assertEquals(text(R.string.error_login_iemierror), failedLogin("13800000003", "123456"));
			principal.imei = "";
			// Port 1 on loopback normally refuses the connection, and the app reports this as
			// error_login_timeout.
			System.setProperty("jyt.login.url", "http://127.0.0.1:1/");
			assertEquals(text(R.string.error_login_timeout), failedLogin("13800000001", "123456"));
			// 登录中心答了一页不是 JSON 的内容
			HttpServer junk = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			junk.createContext("/", x -> {
				x.sendResponseHeaders(200, 6);
				x.getResponseBody().write("<html>".getBytes());
				x.close();
			});
			junk.start();
			System.setProperty("jyt.login.url", "http://127.0.0.1:" + junk.getAddress().getPort() + "/");
			// A reply that is not JSON ends in the same error_login_timeout text as an unreachable
			// server.
			assertEquals(text(R.string.error_login_timeout), failedLogin("13800000001", "123456"));
			junk.stop(0);
		} finally {
			principal.registered = true;
			principal.imei = "";
			// Points logins back at the test server for the tests that follow.
			System.setProperty("jyt.login.url", TestSupport.server().url());
		}
	}

	/** 登录并等到提示框出现，返回它的文字 */
	static String failedLogin(String user, String psw) {
		// Called only for its effect, so the test server exists before the login screen starts.
		TestSupport.server();
		LoginActivity1 login = TestSupport.start(LoginActivity1.class, null).get();
		TestSupport.type(login, R.id.login_username, user);
		TestSupport.type(login, R.id.login_psw, psw);
		return TestSupport.dialogAfter(login.findViewById(R.id.login_denglu));
	}
}
