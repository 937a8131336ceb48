/*
 * Changes the user's password. onCreate copies the token, user id and ip from the application, and
 * the submit click validates the three fields. If they pass, PostPswThread runs off the main
 * thread and reports through mhandler. The handler turns the result code into a success dialog or
 * an error toast, and the dialog's button makes the whole app log in again.
 */
package com.zz.jyt.core.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.thread.PostPswThread;
import com.zz.jyt.ui.CustomDialog;
import com.zz.jyt.util.ExitApplication;
import com.zz.jyt.util.ToastUtil;

/**
 * 修改密码
 * 
 */
public class FragmentPage_xgmm extends Fragment {
	// 旧密码输入框，新密码输入框,确认密码输入框
	@ViewInject(R.id.xgmm_old_et)
	private EditText xgmm_old_et;
	@ViewInject(R.id.xgmm_new_et)
	private EditText xgmm_new_et;
	@ViewInject(R.id.xgmm_confirmnew_et)
	private EditText xgmm_confirmnew_et;
	// 提交按钮
	@ViewInject(R.id.xgmm_submit)
	private TextView xgmm_submit_ib;
	@ViewInject(R.id.bt_fanhui)
	private Button bt_fanhui;
	/**
	 * Codes mhandler expects from PostPswThread: 0 opens the success dialog, 1 shows the
	 * wrong-password toast and 2 shows the timeout toast.
	 */
	private static final int CHANGE_PSW_SUCCESS = 0;
	private static final int RESULT_PSW_ERROR = 1;
	private static final int RESULT_PSW_NORESON = 2;
	/**
	 * Copied once in onCreate, so later changes in MyApplication are not seen here.
	 */
	private String ip;
	private String userId;
	private String token;
	// 旧密码、新密码、确认密码输入的值
	private String oldPsw, newPsw, confirmPsw;

	private final Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 结果回来前已返回离开本页，不再提示
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case CHANGE_PSW_SUCCESS:
				// 修改密码成功，重新登录
				showMsgDialog(R.string.error_change_psw_success);
				break;
			case RESULT_PSW_ERROR:
				ToastUtil.TextIntToast(getActivity(), R.string.error_login_psw,
						Toast.LENGTH_SHORT);
				break;
			case RESULT_PSW_NORESON:
				ToastUtil.TextIntToast(getActivity(),
						R.string.error_login_timeout, Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication myapp = (MyApplication) getActivity()
				.getApplicationContext();
		token = myapp.getToken();
		userId = myapp.getUserId_2();
		ip = myapp.getIp();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_fragment_xgmm, container, false);
		ViewUtils.inject(this, v);
		return v;
	}

	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View v) {
		getActivity().finish();
	}

	/*
	 * 提交按钮
	 */
	@OnClick(R.id.xgmm_submit)
	public void click_submit(View v) {
		boolean flag = checkAllEditText();
		if (flag) {
			// The old and new values come from checkAllEditText just above; the confirmation is
			// only compared, never sent.
			new Thread(new PostPswThread(mhandler, userId, oldPsw, newPsw,
					token, ip)).start();
		}
	}

	// 检查输入是否有内容
	private boolean checkAllEditText() {
		// The first failing check wins, in the order old, new, confirm, then equality.
		// Whitespace-only input counts as empty, but untrimmed values are compared and sent, so "
		// a" goes out with its space.
		boolean flag = false;
		oldPsw = xgmm_old_et.getText().toString();
		newPsw = xgmm_new_et.getText().toString();
		confirmPsw = xgmm_confirmnew_et.getText().toString();
		if (oldPsw.trim().equals("")) {
			ToastUtil.TextIntToast(getActivity().getApplicationContext(),
					R.string.xgmm_oldpsw_null, Toast.LENGTH_SHORT);
			xgmm_old_et.requestFocus();
		} else if (newPsw.trim().equals("")) {
			ToastUtil.TextIntToast(getActivity().getApplicationContext(),
					R.string.xgmm_newpsw_null, Toast.LENGTH_SHORT);
			xgmm_new_et.requestFocus();
		} else if (confirmPsw.trim().equals("")) {
			ToastUtil.TextIntToast(getActivity().getApplicationContext(),
					R.string.xgmm_confirmpsw_null, Toast.LENGTH_SHORT);
			xgmm_confirmnew_et.requestFocus();
		} else if (newPsw.equals(confirmPsw)) {
			flag = true;
		} else {
			ToastUtil.TextIntToast(getActivity().getApplicationContext(),
					R.string.xgmm_psw_noequals, Toast.LENGTH_SHORT);
			xgmm_new_et.requestFocus();
		}
		return flag;
	}

	protected void showMsgDialog(int resid) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage(resid);
		// Only this button leads on, so the user must log in again with the new password.
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 关闭所有界面重新登录
						ExitApplication.getInstance().relogin();
					}
				});
		builder.create().show();
	}
}
