/*
 * Drives a two-step password reset: the user first proves ownership of a phone number with an SMS
 * code, then enters a new password twice. Button taps run on the UI thread, while SMS results
 * arrive through smsEventHandler and the reset outcome is handled in mhandler; every screen change
 * happens inside mhandler. The field code holds the current step: it is 1 while the phone and SMS
 * code are checked, and it becomes 2 once mhandler receives SUBMIT_VERIFICATION_CODE. Nothing in
 * the shown code sets it back to 1. The SDK event handler is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.zz.jyt.core.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.thread.ResettingPswThread;
import com.zz.jyt.ui.CustomDialog;
import com.zz.jyt.util.ExitApplication;
import com.zz.jyt.util.StringUtils;
import com.zz.jyt.util.ToastUtil;

public class JytFindPswActivity extends BaseActivity {
	@ViewInject(R.id.bt_fanhui)
	private Button bt_fanhui;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout loading_layout;
	@ViewInject(R.id.find_queding)
	private TextView find_queding;// 点击按钮即可成为登陆按钮
	@ViewInject(R.id.find_shoujihao)
	private EditText find_number;// 请输入手机号码
	private String number; // 用户名
	@ViewInject(R.id.find_yanzheng_et)
	private EditText find_yanzheng_et;// 请输入验证码
	private String yanzheng;// 验证码
	@ViewInject(R.id.find_psw)
	private EditText find_psw;// 新密码
	private String psw;
	@ViewInject(R.id.find_psw_again)
	private EditText find_psw_again;// 密码
	private String pswAgain;
	@ViewInject(R.id.find_huoqu)
	private TextView find_huoqu;// 获取按钮
	@ViewInject(R.id.find_psw_number)
	private LinearLayout ll_number; // 手机号码
	@ViewInject(R.id.find_psw_mima)
	private LinearLayout ll_mima; // 密码和验证密码
	/**
	 * Both click handlers read this step marker, and only mhandler moves it from 1 to 2.
	 */
	private int code = 1; // 用于判断是第几次点击更改
	private static final int SUBMIT_VERIFICATION_CODE = 6;// 验证码验证成功文本框变成确定按钮
	private static final int SUBMIT_VERIFICATION_CODE_ERROR = 7;// 验证码验证失败
	private static final int SUBMIT_MOBILE = 8;// 获取按钮点击之后的方法放返回短信验证码
	/**
	 * RESETTING_SUCCESS and RESETTING_FAIL are the reset outcomes that mhandler handles after
	 * ResettingPswThread has been started with mhandler.
	 */
	private static final int RESETTING_SUCCESS = 11;
	private static final int RESETTING_FAIL = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jyt_activity_find_psw);
		ViewUtils.inject(this);
		// The SDK is initialised before the handler is registered and before any button can start
		// a request.
		initSDK();
		SMSSDK.registerEventHandler(smsEventHandler);
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * 获取验证码回调事件
	 */
	EventHandler smsEventHandler = new EventHandler() {
		@Override
		public void afterEvent(int event, int result, Object data) {
			// Only a completed event with code 3 moves the screen forward. Any result that is not
			// complete, for any event, posts the code-error message. So a failed request for a
			// code also shows the wrong-code toast, and data is cast to Throwable.
			if (result == -1) {// 操作完成
				if (event == 3) {// 提交验证码，验证成功
					mhandler.sendEmptyMessage(SUBMIT_VERIFICATION_CODE);
				}
			} else {// 验证失败返回
				mhandler.sendEmptyMessage(SUBMIT_VERIFICATION_CODE_ERROR);
				((Throwable) data).printStackTrace();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The handler is unregistered before super, so SDK events are not delivered to this
		// activity after it is destroyed.
		SMSSDK.unregisterEventHandler(smsEventHandler);
		super.onDestroy();
	}

	/**
	 * 初始化短信验证
	 */
	private void initSDK() {
		SMSSDK.initSDK(this, "YOUR_APP_KEY", "YOUR_APP_SECRET");
	}

	// 定义一个handler处理子线程
	private final Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUBMIT_VERIFICATION_CODE:// 验证验证码的回调之后进入到第二次，找回密码
				// This switches to step 2: it hides the number row and the fetch button, shows the
				// password rows and relabels the confirm button. From now on onClick takes its
				// code == 2 branch.
				code = 2;
				find_huoqu.setVisibility(View.GONE);
				find_queding.setText("确 定");
				ll_number.setVisibility(View.GONE);
				ll_mima.setVisibility(View.VISIBLE);
				// 进入到重新设置密码的页面
				break;
			case SUBMIT_VERIFICATION_CODE_ERROR:// 验证验证码的回调之后失败
				ToastUtil.TextIntToast(getApplicationContext(),
						R.string.login_vercode_error, Toast.LENGTH_SHORT);
				break;
			case SUBMIT_MOBILE:// 显示dialog之后点解确定按钮的回调
				// SUBMIT_MOBILE is posted only by the confirm button of showMobileDialog, so
				// number holds the value that onClickhuoqu just checked.
				SMSSDK.getVerificationCode("86", number);// 向后台传递手机号码
				break;
			case RESETTING_SUCCESS:// 重置密码成功的回调
				ToastUtil.TextIntToast(getApplicationContext(),
						R.string.resetting_psw_success, Toast.LENGTH_SHORT);
				// The overlay is hidden on both outcomes. On failure the confirm button is
				// clickable again so the user can retry.
				complentLoading();
				finish();
				break;
			case RESETTING_FAIL:// 重置密码失败的回调
				complentLoading();
				showMsgDialog(R.string.resetting_psw_fail);
				break;
			}
		}
	};

	/**
	 * 获取、确定按钮
	 * 
	 * @param v
	 */
	@OnClick(R.id.find_queding)
	public void onClick(View v) {
		if (code == 1) {// 若是第一次点击，则代表获取
			// Step 1 reads and checks the phone number again, since the field may have changed
			// after the code was sent. It then checks that a code was entered.
			number = find_number.getText().toString();
			if (number.trim().equals("")) {
				ToastUtil.TextIntToast(getApplicationContext(),
						R.string.login_mobile_null, Toast.LENGTH_SHORT);
				return;
			} else {
				boolean checknumber = StringUtils.isMobileNO(number);
				if (checknumber == false) {// 验证手机格式
					ToastUtil.TextIntToast(getApplicationContext(),
							R.string.login_mobile_error, Toast.LENGTH_SHORT);
					return;
				}
			}
			yanzheng = find_yanzheng_et.getText().toString();
			if (yanzheng.trim().equals("")) {
				ToastUtil.TextIntToast(getApplicationContext(),
						R.string.login_vercode_null, Toast.LENGTH_SHORT);
			} else {
				// The verdict arrives later in smsEventHandler, and this method changes nothing
				// else while it waits.
				SMSSDK.submitVerificationCode("86", number, yanzheng);// 提交验证密码
			}
		} else if (code == 2) {// 若是重新设置密码，则代表确定
			// Step 2 checks in order: the password is empty, the repeat is empty, the two differ.
			// Emptiness is tested on trimmed text but equality on raw text, so "abc " and "abc"
			// count as different.
			psw = find_psw.getText().toString();
			pswAgain = find_psw_again.getText().toString();
			if (psw.trim().equals("")) {
				ToastUtil.TextIntToast(getApplicationContext(),
						R.string.resetting_psw_null, Toast.LENGTH_SHORT);
				find_psw.requestFocus();
			} else {
				if (pswAgain.trim().equals("")) {
					ToastUtil.TextIntToast(getApplicationContext(),
							R.string.resetting_psw_again_null,
							Toast.LENGTH_SHORT);
					find_psw_again.requestFocus();
				} else {
					if (psw.equals(pswAgain)) {
						// loading() disables the confirm button so a second tap cannot start a
						// second reset thread. The thread uses the number saved during step 1.
						loading();
						new ResettingPswThread(mhandler, number, psw).start();
					} else {
						ToastUtil.TextIntToast(getApplicationContext(),
								R.string.xgmm_psw_noequals, Toast.LENGTH_SHORT);
					}
				}
			}
		}
	}

	/**
	 * 点击获取按钮提醒
	 * 
	 * @param v
	 */
	@OnClick(R.id.find_huoqu)
	public void onClickhuoqu(View v) {
		// This acts only in step 1; in step 2 the fetch button is already hidden.
		if (code == 1) {
			number = find_number.getText().toString();
			if (number.trim().equals("")) {
				ToastUtil.TextIntToast(getApplicationContext(),
						R.string.login_mobile_null, Toast.LENGTH_SHORT);
			} else {
				boolean checknumber = StringUtils.isMobileNO(number);
				if (checknumber == true) {// 验证手机格式
					// No code is requested here; the request goes out only after the dialog's
					// confirm button.
					showMobileDialog();// 发送手机号码至后台获取验证码
				} else {
					ToastUtil.TextIntToast(getApplicationContext(),
							R.string.login_mobile_error, Toast.LENGTH_SHORT);
				}
			}
		}
	}

	/**
	 * 返回按钮点击之后
	 * 
	 * @param v
	 */
	@OnClick(R.id.bt_fanhui)
	public void clickfanhui(View v) {
		finish();
	}

	/**
	 * The overlay is shown and confirm is blocked; complentLoading reverses both.
	 */
	private void loading() {
		loading_layout.setVisibility(View.VISIBLE);
		find_queding.setClickable(false);
	}

	private void complentLoading() {
		loading_layout.setVisibility(View.GONE);
		find_queding.setClickable(true);
	}

	/**
	 * 点击获取之后显示的选择dialog
	 */
	private void showMobileDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// The message is the confirm text followed directly by the number, for example the text
		// then "13800000000".
		builder.setMessage(this.getText(R.string.login_mobile_confirm)
				+ number);// 对话框的提示信息
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The request is posted rather than made here, so the SDK call starts from
						// mhandler.
						mhandler.sendEmptyMessage(SUBMIT_MOBILE);
						dialog.dismiss();

					}
				});
		builder.setNegativeButton(R.string.negative,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 根据返回结果显示提醒dialog
	 * 
	 * @param text
	 *            显示成功或失败提醒
	 */
	protected void showMsgDialog(int text) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(text);
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
