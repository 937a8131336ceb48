/*
 * Registers a new account in two stages. click_register validates the form, saves the phone
 * number, password and nickname into fields, shows the loading overlay and submits the SMS code.
 * The SMS callback then posts to mhandler, which on success starts RegisterLCUThread with the
 * saved fields. Every other message hides the overlay, makes the submit button clickable again and
 * shows a toast, and only code 9 also closes the screen. The SMS event handler is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.zz.jyt.core.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.thread.RegisterLCUThread;
import com.zz.jyt.util.ExitApplication;
import com.zz.jyt.util.StringUtils;
import com.zz.jyt.util.ToastUtil;

/**
 * 注册界面：手机号先经短信验证码验证，再提交注册
 */
public class RegisterActivity extends BaseActivity {
	@ViewInject(R.id.register_username)
	private EditText register_username;// 用户名（手机号）
	@ViewInject(R.id.find_yanzheng_et)
	private EditText register_yanzheng;// 验证码
	@ViewInject(R.id.infor_nickname)
	private EditText register_nickname;// 昵称
	@ViewInject(R.id.find_psw)
	private EditText register_psw;// 密码
	@ViewInject(R.id.find_psw_again)
	private EditText register_psw_again;// 确认密码
	@ViewInject(R.id.find_queding)
	private TextView register;
	@ViewInject(R.id.bt_fanhui)
	private Button fanhui;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout loading_layout;
	/**
	 * Filled by checkNumber and click_register before the code is submitted, then read by mhandler
	 * when it starts the registration thread. They are not read from the form again at that point.
	 */
	private String username, psw, nickname;
	private static final int SUBMIT_VERIFICATION_CODE = 6;// 验证码验证成功
	private static final int SUBMIT_VERIFICATION_CODE_ERROR = 7;// 验证码验证失败

	/**
	 * 验证码回调：提交验证码成功时注册，其余失败
	 */
	EventHandler smsEventHandler = new EventHandler() {
		@Override
		public void afterEvent(int event, int result, Object data) {
			// A result of -1 with event 3 leads to registration, and -1 with any other event posts
			// nothing. Any other result posts the error message whatever the event. mhandler is
			// created while the activity is constructed, so it is bound to the main looper and the
			// handling runs on the UI thread.
			if (result == -1) {
				if (event == 3)
					mhandler.sendEmptyMessage(SUBMIT_VERIFICATION_CODE);
			} else {
				mhandler.sendEmptyMessage(SUBMIT_VERIFICATION_CODE_ERROR);
			}
		}
	};

	/**
	 * 处理验证码和注册线程的返回结果：6 验证码正确，7 验证码错误，9 成功，10 失败，11 已注册，2 超时
	 */
	private final Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == SUBMIT_VERIFICATION_CODE) {
				// Returns before the overlay is hidden, so the loading view stays visible and the
				// button stays disabled while the registration thread runs. The thread is given
				// mhandler and the fields saved by click_register.
				new RegisterLCUThread(mhandler, username, psw, nickname).start();
				return;
			}
			// Every other code ends the attempt, so the overlay is hidden and the button
			// re-enabled before any toast. A code not listed below gets this reset with no toast.
			loading_layout.setVisibility(View.GONE);
			register.setClickable(true);
			switch (msg.what) {
			case 9:
				ToastUtil.TextIntToast(context, R.string.error_register_success, Toast.LENGTH_SHORT);
				// Only success closes the screen; the failure codes leave the form filled in for
				// another try.
				finish();
				break;
			case 10:
				ToastUtil.TextIntToast(context, R.string.error_register_fail, Toast.LENGTH_SHORT);
				break;
			case 11:
				ToastUtil.TextIntToast(context, R.string.error_register_already, Toast.LENGTH_SHORT);
				break;
			case 2:
				ToastUtil.TextIntToast(context, R.string.error_login_timeout, Toast.LENGTH_SHORT);
				break;
			case SUBMIT_VERIFICATION_CODE_ERROR:
				ToastUtil.TextIntToast(context, R.string.login_vercode_error, Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
		SMSSDK.initSDK(this, "YOUR_APP_KEY", "YOUR_APP_SECRET");
		SMSSDK.registerEventHandler(smsEventHandler);
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerEventHandler call in onCreate.
		SMSSDK.unregisterEventHandler(smsEventHandler);
		super.onDestroy();
	}

	/**
	 * 手机号不为空且格式正确
	 */
	private boolean checkNumber() {
		// Also stores the trimmed number in username, which click_huoqu and click_register then
		// use.
		username = register_username.getText().toString().trim();
		if (username.equals("")) {
			ToastUtil.TextIntToast(context, R.string.login_mobile_null, Toast.LENGTH_SHORT);
		} else if (!StringUtils.isMobileNO(username)) {
			ToastUtil.TextIntToast(context, R.string.login_mobile_error, Toast.LENGTH_SHORT);
		} else {
			return true;
		}
		// Both failure branches fall through to here to focus the number field.
		register_username.requestFocus();
		return false;
	}

	@OnClick(R.id.find_huoqu)
	public void click_huoqu(View v) {
		// Requests a code for country code 86. A failed request comes back through smsEventHandler
		// and shows the same code-error toast as a wrong code.
		if (checkNumber())
			SMSSDK.getVerificationCode("86", username);
	}

	@OnClick(R.id.find_queding)
	public void click_register(View v) {
		if (!checkNumber())
			return;
		psw = register_psw.getText().toString().trim();
		nickname = register_nickname.getText().toString().trim();
		String code = register_yanzheng.getText().toString().trim();
		// Checks run in the order code, password, confirmation, and the first failure focuses its
		// field. The nickname is not checked and may be empty.
		if (code.equals("")) {
			ToastUtil.TextIntToast(context, R.string.login_vercode_null, Toast.LENGTH_SHORT);
			register_yanzheng.requestFocus();
		} else if (psw.equals("")) {
			ToastUtil.TextIntToast(context, R.string.login_psw_null, Toast.LENGTH_SHORT);
			register_psw.requestFocus();
		} else if (!psw.equals(register_psw_again.getText().toString().trim())) {
			ToastUtil.TextIntToast(context, R.string.xgmm_psw_noequals, Toast.LENGTH_SHORT);
			register_psw_again.requestFocus();
		} else {
			// The overlay and the unclickable button prevent a second submit until mhandler
			// handles a final result.
			loading_layout.setVisibility(View.VISIBLE);
			register.setClickable(false);
			SMSSDK.submitVerificationCode("86", username, code);
		}
	}

	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v) {
		finish();
	}
}
