/*
 * Walks through the registration screen opened from the login screen's register link.
 * SMSSDK.getLastCode reads the verification code that the request produced. One test registers a
 * new number and then opens the main screen with it. The other shows that a wrong code is refused,
 * and that a correct code for a number already in the store is refused without changing its
 * password. tapAndSee clears earlier toasts before tapping, so it waits for the toast that this
 * tap causes.
 */
package com.zz.jyt.core.activity;

import static com.zz.jyt.TestSupport.text;
import static com.zz.jyt.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import cn.smssdk.SMSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Test
	public void registerThenLogIn() {
		RegisterActivity reg = open();
		type(reg, R.id.register_username, "13700000009");
		reg.findViewById(R.id.find_huoqu).performClick();
		fill(reg, SMSSDK.getLastCode(), "小新", "abc123", "abc123");
		// A successful registration must also finish the screen and store the nickname under the
		// new number.
		tapAndSee(reg, R.string.error_register_success);
		assertTrue(reg.isFinishing());
		Store.User u = TestSupport.server().store().byName("13700000009");
		assertEquals("小新", u.nickname);

		// 新账号没有学校和班级：主界面照样打开并加载完
		TestSupport.openMain("13700000009", "abc123");
	}

	@Test
	public void wrongCodeAndTakenNumberAreRefused() {
		RegisterActivity reg = open();
		type(reg, R.id.register_username, "13800000002");
		reg.findViewById(R.id.find_huoqu).performClick();
		String code = SMSSDK.getLastCode();
		// The wrong code only needs to differ from the real one: 1111 is used when the real code
		// is 0000, and 0000 otherwise.
		fill(reg, code.equals("0000") ? "1111" : "0000", "", "abc123", "abc123");
		tapAndSee(reg, R.string.login_vercode_error);
		type(reg, R.id.find_yanzheng_et, code);
		// Once the code is right, the refusal can only come from the number already being taken.
		tapAndSee(reg, R.string.error_register_already);
		// The existing account's stored password must be untouched.
		assertEquals("123456", TestSupport.server().store().byName("13800000002").password);
	}

	/** 从登录界面的"注册"进入 */
	private static RegisterActivity open() {
		// The test server is obtained first, before the login screen starts.
		TestSupport.server();
		LoginActivity1 login = TestSupport.start(LoginActivity1.class, null).get();
		login.findViewById(R.id.login_tv_register).performClick();
		return TestSupport.start(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).get();
	}

	private static void fill(RegisterActivity reg, String code, String nickname, String psw, String again) {
		type(reg, R.id.find_yanzheng_et, code);
		type(reg, R.id.infor_nickname, nickname);
		type(reg, R.id.find_psw, psw);
		type(reg, R.id.find_psw_again, again);
	}

	/** 点"注册"，等到这条提示出现 */
	private static void tapAndSee(RegisterActivity reg, int toast) {
		ShadowToast.reset();
		reg.findViewById(R.id.find_queding).performClick();
		// Because toasts were reset just before the tap, an old toast with the same text cannot
		// satisfy the wait.
		TestSupport.waitUntil(() -> ShadowToast.showedToast(text(toast)));
	}
}
