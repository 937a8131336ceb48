/*
 * Runs the forgot-password flow that starts from the login screen. openAndSendCode enters a phone
 * number, confirms the code request and returns the reset screen; the tests then enter the code
 * SMSSDK last produced. A right code swaps find_psw_number for find_psw_mima. A new password must
 * then replace the old one on the server for a known number and be refused for an unknown one. The
 * first test puts the seeded password back in a finally block.
 */
package com.zz.jyt.core.activity;

import static com.zz.jyt.TestSupport.message;
import static com.zz.jyt.TestSupport.text;
import static com.zz.jyt.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.zz.jyt.R;
import com.zz.jyt.TestSupport;

import cn.smssdk.SMSSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JytFindPswActivityTest {

	@Test
	public void resetThenOnlyTheNewPasswordLogsIn() {
		JytFindPswActivity find = openAndSendCode("13800000005");
		type(find, R.id.find_yanzheng_et, SMSSDK.getLastCode());
		find.findViewById(R.id.find_queding).performClick();
		// The code check is asynchronous, so the test waits for the password panel to appear
		// rather than asserting straight after the click.
		TestSupport.waitUntil(() -> find.findViewById(R.id.find_psw_mima).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, find.findViewById(R.id.find_psw_number).getVisibility());
		type(find, R.id.find_psw, "newpass");
		type(find, R.id.find_psw_again, "newpass");
		find.findViewById(R.id.find_queding).performClick();
		try {
			TestSupport.waitUntil(() -> find.isFinishing());
			assertEquals(text(R.string.resetting_psw_success), ShadowToast.getTextOfLatestToast());
			// The old password now fails with error_login_psw before the new one is tried, so both
			// sides of the change are checked.
			assertEquals(text(R.string.error_login_psw), LoginActivity1Test.failedLogin("13800000005", "123456"));
			TestSupport.login("13800000005", "newpass");
		} finally {
			TestSupport.server().store().byName("13800000005").password = "123456"; // 其他测试还用原密码
		}
	}

	@Test
	public void wrongCodeIsRefusedAndUnknownNumberCannotReset() {
		// 13811112222 is not a seeded user, yet it still gets a code and passes the code check;
		// the refusal only comes at the reset step.
		JytFindPswActivity find = openAndSendCode("13811112222");
		String code = SMSSDK.getLastCode();
		// Chooses a wrong code that differs from the real one whatever value SMSSDK produced: 1111
		// if the real code is 0000, otherwise 0000.
		type(find, R.id.find_yanzheng_et, code.equals("0000") ? "1111" : "0000");
		find.findViewById(R.id.find_queding).performClick();
		// showedToast accepts the error toast even if a later toast has replaced it as the latest
		// one.
		TestSupport.waitUntil(() -> ShadowToast.showedToast(text(R.string.login_vercode_error)));
		assertEquals(View.GONE, find.findViewById(R.id.find_psw_mima).getVisibility());

		type(find, R.id.find_yanzheng_et, code);
		find.findViewById(R.id.find_queding).performClick();
		TestSupport.waitUntil(() -> find.findViewById(R.id.find_psw_mima).getVisibility() == View.VISIBLE);
		type(find, R.id.find_psw, "newpass");
		type(find, R.id.find_psw_again, "newpass");
		// dialogAfter taps submit and returns the dialog text, resetting_psw_fail here because the
		// number has no account.
		assertEquals(text(R.string.resetting_psw_fail), TestSupport.dialogAfter(find.findViewById(R.id.find_queding)));
	}

	/** 从登录界面的"忘记密码"进入，输入手机号，点"获取验证码"并在确认框里点确定 */
	private static JytFindPswActivity openAndSendCode(String phone) {
		// Called only for its effect, so the test server exists before the login screen is opened.
		TestSupport.server();
		LoginActivity1 login = TestSupport.start(LoginActivity1.class, null).get();
		login.findViewById(R.id.login_tv_forgetPsw).performClick();
		JytFindPswActivity find = TestSupport.start(JytFindPswActivity.class, shadowOf(login).getNextStartedActivity()).get();
		type(find, R.id.find_shoujihao, phone);
		find.findViewById(R.id.find_huoqu).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm dialog's message must end with the typed number, tying the code request to
		// that phone.
		assertTrue(message(confirm).endsWith(phone));
		confirm.findViewById(R.id.positiveButton).performClick();
		// Waits for the dialog to close, which marks the end of the positive button's handling.
		TestSupport.waitUntil(() -> !confirm.isShowing());
		return find;
	}
}
