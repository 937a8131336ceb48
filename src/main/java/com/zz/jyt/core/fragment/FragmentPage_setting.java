/*
 * Shows the settings screen as a fixed three-row list built from parallel label and icon arrays,
 * plus back and log-out buttons wired by annotation injection. A row tap is handled by position:
 * row 0 opens the change-password screen, and row 1 clears the "usernamePsw" preferences. Row 2
 * checks the version and either shows the update dialog or says the version is current. Log-out is
 * handed to ExitApplication.relogin.
 */
package com.zz.jyt.core.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zz.jyt.R;
import com.zz.jyt.adapter.TextListAdapter;
import com.zz.jyt.core.activity.ChangePswActivity;
import com.zz.jyt.core.db.NewVersionDialog;
import com.zz.jyt.util.ExitApplication;
import com.zz.jyt.util.ToastUtil;

/**
 * 设置
 * 
 */
public class FragmentPage_setting extends ListFragment {
	@ViewInject(R.id.infor_logout)
	private TextView logout;
	@ViewInject(R.id.bt_fanhui)
	private Button bt_fanhui;

	private View rootView;
	/**
	 * items and imgs are paired by index, and the switch in onListItemClick uses the same
	 * positions. A new row needs an entry in both arrays and a matching case.
	 */
	private String[] items = new String[] { "修改密码", "清除缓存", "自动更新" };// 列表项
	private int[] imgs = new int[] { R.drawable.change_psw,
			R.drawable.clear_cache, R.drawable.check_version };// 图标

	private TextListAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once in onCreate, before any view exists; onCreateView attaches it again each time
		// the view is rebuilt.
		adapter = new TextListAdapter(getActivity(), items, imgs, "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_fragment_setting, container,
				false);
		ViewUtils.inject(this, rootView);
		setListAdapter(adapter);
		return rootView;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		switch (position) {
		case 0:// 修改密码
			Intent intent = new Intent(getActivity(), ChangePswActivity.class);
			startActivity(intent);
			break;
		case 1:
			// 清楚缓存
			SharedPreferences sp = getActivity().getSharedPreferences(
					"usernamePsw", Context.MODE_PRIVATE);
			// Clears every key in the "usernamePsw" preferences file.
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			// commit writes synchronously, so the toast below appears only after the clear has
			// been stored.
			editor.commit();
			ToastUtil.TextStringToast(getActivity(), "缓存已经清理干净", Toast.LENGTH_SHORT);
			break;
		case 2:
			// 自动更新
			NewVersionDialog checkVersion= new NewVersionDialog(getActivity());
			// Only a positive result from checkApkVersion shows the update dialog; zero or a
			// negative value shows the up-to-date toast.
			if (checkVersion.checkApkVersion() > 0) {
				try {
					checkVersion.showUpdateDialog();
				} catch (PackageManager.NameNotFoundException e) {
					// The exception is only printed, so in that case the user sees no dialog and
					// no toast.
					e.printStackTrace();
				}
			} else {
				ToastUtil.TextStringToast(getActivity(), "当前已是最新版本", Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	@OnClick(R.id.infor_logout)
	public void click_logout(View view) {
		ExitApplication exit=ExitApplication.getInstance();
		exit.relogin();
	}
	
	@OnClick(R.id.bt_fanhui)
	public void click_fanhui(View view) {
		getActivity().finish();
	}
	
}
