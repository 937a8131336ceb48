/*
 * Logs a user in through two background steps and remembers credentials. A login tap validates the
 * fields and starts LoginLCUThread. mhandler treats message 0 as carrying a UserLCUReslut and
 * starts LoginCMUThread with its URL; codes 1 to 7 are final outcomes. The "userinfo" preferences
 * hold the last successful account for prefilling. The "usernamePsw" preferences map each saved
 * username to its password and drive the dropdown and autofill.
 */
package com.zz.jyt.core.activity;

import java.util.Set;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.zz.jyt.R;
import com.zz.jyt.domain.UserLCUReslut;
import com.zz.jyt.thread.LoginCMUThread;
import com.zz.jyt.thread.LoginLCUThread;
import com.zz.jyt.ui.ClearEditText;
import com.zz.jyt.ui.CustomDialog;
import com.zz.jyt.util.CurrentVersion;
import com.zz.jyt.util.ExitApplication;
import com.zz.jyt.util.ToastUtil;

public class LoginActivity1 extends BaseActivity {
	@ViewInject(R.id.login_denglu)
	private TextView login_denglu;
	@ViewInject(R.id.login_tv_forgetPsw)
	private TextView login_forgetPsw;
	@ViewInject(R.id.login_tv_register)
	private TextView login_register;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout loading_layout;

	private SharedPreferences sp;
	private SharedPreferences sp2;

	@ViewInject(R.id.login_username)
	private ClearEditText login_username;// 学号
	private String username;
	@ViewInject(R.id.login_psw)
	private ClearEditText login_psw;// 密码
	private String psw;
	private String url;

	private MyApplication myapp;

	private TelephonyManager telMgr;

	private String appversion;
	/**
	 * This is true after the last validation passed. Loading starts only in that case, so mhandler
	 * can hide the overlay on every message.
	 */
	boolean vaStat = false;

	/**
	 * 处理登录时的线程消息返回结果
	 */
	private final Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// 本地校验通过后收到结果，隐藏进度条
			if (vaStat)
				complentLoading();

			switch (msg.what) {
			case 0:// 登录获取本地流量服务器的地址，并且开启子线程，获取数据
				// 这里获取用户信息
				UserLCUReslut userLCU = (UserLCUReslut) msg.obj;
				url = userLCU.getUrl();
				loading();
				new LoginCMUThread(mhandler, url, myapp, telMgr).start();
				break;
			case 1:// 认证成功，条状至主界面
				MobclickAgent.onEvent(LoginActivity1.this, "YHDL");
				// Credentials are saved only on success (code 1), never on a failure code.
				saveSharePreferences();// 保存帐号密码
				Intent it = new Intent(LoginActivity1.this, MainActivity.class);
				startActivity(it);
				overridePendingTransition(R.anim.load_photo, R.anim.slide_top_out);
				break;
			case 2:// 认证超时
				showMsgDialog(R.string.error_login_timeout);
				break;
			case 3:// 认证失败，没有该用户
				showMsgDialog(R.string.error_login_nouser);
				break;
			case 4:// 认证失败，手机imei码错误
				showMsgDialog(R.string.error_login_iemierror);
				break;
			case 5:// 认证失败，密码错误
				showMsgDialog(R.string.error_login_psw);
				break;
			case 6:// 认证失败，服务器错误
				showMsgDialog(R.string.error_server_error);
				break;
			case 7:// 未注册
				showMsgDialog(R.string.login_fall_noregister);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		myapp = (MyApplication) this.getApplication();
		telMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		sp2 = getSharedPreferences("usernamePsw", Context.MODE_PRIVATE);
		ViewUtils.inject(this);
		login_username.setText(sp.getString("userId", ""));
		login_psw.setText(sp.getString("psw", ""));
		// The username list is built from the keys of "usernamePsw". With no saved accounts, no
		// adapter or watcher is attached.
		String[] ss = new String[sp2.getAll().size()];
		Set<String> str = sp2.getAll().keySet();
		String[] allUserName = str.toArray(ss);
		if (allUserName.length > 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.droupdown_item, allUserName);
			login_username.setAdapter(adapter);
			login_username.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// After every edit the password is replaced with the stored one for exactly
					// the typed username, or with empty text. So changing one letter clears the
					// password unless the new text matches a saved key.
					login_psw.setText(sp2.getString(login_username.getText()
							.toString(), ""));
				}
			});
		}
		// appversion is passed to LoginLCUThread at each login.
		appversion = String.valueOf(CurrentVersion.getVerName(context));
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Destroying this activity calls exit on ExitApplication, which every activity shown here
		// adds itself to.
		ExitApplication.getInstance().exit();
		super.onDestroy();
	}

	/**
	 * 保存账号密码
	 */
	private void saveSharePreferences() {
		// "userinfo" receives the validated fields. "usernamePsw" is keyed by username, so it
		// keeps one entry per name and a later login replaces the older password.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userId", username);
		editor.putString("psw", psw);
		editor.commit();
		SharedPreferences.Editor editor2 = sp2.edit();
		editor2.putString(login_username.getText().toString(), login_psw
				.getText().toString());
		editor2.commit();
	}

	/**
	 * 点击登录触发事件
	 */
	@OnClick(R.id.login_denglu)
	public void onClick(View v) {
		// Validation copies the field text into username and psw, which the thread and
		// saveSharePreferences then use.
		vaStat = validateLocalLogin();
		if (vaStat) {
			// loading() disables login, forgot-password and register, so no second login starts
			// while a request is running.
			loading();
			// 开启子线程，登录获取流量服务器的地址
			new Thread(new LoginLCUThread(mhandler, username, psw, appversion,
					myapp)).start();
		}
	}

	/**
	 * 点击忘记密码触发事件
	 */
	@OnClick(R.id.login_tv_forgetPsw)
	public void clickforget(View v) {
		Intent intent = new Intent(this, JytFindPswActivity.class);
		startActivity(intent);
	}

	/**
	 * 点击注册触发事件
	 */
	@OnClick(R.id.login_tv_register)
	public void clickregiter(View v) {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	/**
	 * 验证本地登录
	 * 
	 * @return 用户名和密码均不为空时返回true
	 */
	private boolean validateLocalLogin() {
		username = login_username.getText().toString();
		psw = login_psw.getText().toString();
		// Emptiness is tested on trimmed text, but the untrimmed values are what get sent and
		// saved.
		if (username.trim().equals("")) {
			login_username.setShakeAnimation();
			ToastUtil.TextIntToast(getApplicationContext(),
					R.string.login_name_null, Toast.LENGTH_SHORT);
			login_username.requestFocus();
			return false;
		} else if (psw.trim().equals("")) {
			login_psw.setShakeAnimation();
			ToastUtil.TextIntToast(getApplicationContext(),
					R.string.login_psw_null, Toast.LENGTH_SHORT);
			login_psw.requestFocus();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The overlay is shown and all three text buttons are blocked; complentLoading reverses
	 * exactly these four changes.
	 */
	private void loading() {
		loading_layout.setVisibility(View.VISIBLE);
		login_denglu.setClickable(false);
		login_forgetPsw.setClickable(false);
		login_register.setClickable(false);
	}

	private void complentLoading() {
		loading_layout.setVisibility(View.GONE);
		login_denglu.setClickable(true);
		login_forgetPsw.setClickable(true);
		login_register.setClickable(true);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param text
	 *            显示信息对应的id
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
