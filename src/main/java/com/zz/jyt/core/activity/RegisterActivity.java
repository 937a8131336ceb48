package com.zz.jyt.core.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.thread.RegisterLCUThread;
import com.zz.jyt.util.ExitApplication;
import com.zz.jyt.util.ToastUtil;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {
	@ViewInject(R.id.register_username)
	private EditText register_username;// 用户名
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
	 * 处理注册线程的返回结果：9 成功，10 失败，11 已注册，2 超时
	 */
	private final Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			loading_layout.setVisibility(View.GONE);
			register.setClickable(true);
			switch (msg.what) {
			case 9:
				ToastUtil.TextIntToast(context, R.string.error_register_success, Toast.LENGTH_SHORT);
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
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
		ExitApplication.getInstance().addActivity(this);
	}

	@OnClick(R.id.find_queding)
	public void click_register(View v) {
		String username = register_username.getText().toString().trim();
		String psw = register_psw.getText().toString().trim();
		String nickname = register_nickname.getText().toString().trim();
		if (username.equals("")) {
			ToastUtil.TextIntToast(context, R.string.login_name_null, Toast.LENGTH_SHORT);
			register_username.requestFocus();
		} else if (psw.equals("")) {
			ToastUtil.TextIntToast(context, R.string.login_psw_null, Toast.LENGTH_SHORT);
			register_psw.requestFocus();
		} else if (!psw.equals(register_psw_again.getText().toString().trim())) {
			ToastUtil.TextIntToast(context, R.string.xgmm_psw_noequals, Toast.LENGTH_SHORT);
			register_psw_again.requestFocus();
		} else {
			loading_layout.setVisibility(View.VISIBLE);
			register.setClickable(false);
			new RegisterLCUThread(mhandler, username, psw, nickname).start();
		}
	}

	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v) {
		finish();
	}
}
