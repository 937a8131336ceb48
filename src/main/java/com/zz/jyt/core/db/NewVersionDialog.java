/*
 * Compares the app version reported in the user record held by MyApplication with the installed
 * version name. When the reported version is newer, it shows a dialog whose update button opens
 * the reported url through ACTION_VIEW. The url, version and description are read once, at
 * construction. A second path runs through showProgressBar: UpdateApkThread gets mhandler and the
 * progress dialog. On UPDATE_APK_SUCCESS the handler closes the bar and offers to install jyt.apk
 * from FileUtils.getNewApkPath(); on UPDATE_FAIL_TIMEOUT it shows a toast.
 */
package com.zz.jyt.core.db;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zz.jyt.R;
import com.zz.jyt.core.activity.MyApplication;
import com.zz.jyt.thread.UpdateApkThread;
import com.zz.jyt.ui.CustomDialog;
import com.zz.jyt.util.CurrentVersion;
import com.zz.jyt.util.ExitApplication;
import com.zz.jyt.util.FileUtils;
import com.zz.jyt.util.ToastUtil;

import java.io.File;

public class NewVersionDialog {
	private String url;
	private String appVersion;
	private String appdes;
	private ProgressDialog pBar;
	private Context context;
	private MyApplication myapp;

	/**
	 * The message.what values that mhandler acts on; any other value is ignored.
	 */
	private static final int UPDATE_APK_SUCCESS = 2;
	private static final int UPDATE_FAIL_TIMEOUT = 3;

	public NewVersionDialog(Context context) {
		this.context = context;
		init();
	}

	/**
	 * The application context must be a MyApplication. The three values are taken from the user
	 * record once, so later changes to that record are not seen by this instance.
	 */
	private void init() {
		myapp = (MyApplication) context.getApplicationContext();
		url = myapp.getUserLR().getAppurl();
		appVersion = myapp.getUserLR().getAppversion();
		appdes = myapp.getUserLR().getAppdes();
	}

	/**
	 * Returns a positive number when the reported version is newer than the installed one, 0 when
	 * they are equal and a negative number when it is older. Nothing is shown.
	 */
	public int checkApkVersion() {
		String currentVersion = null;
		try {
			currentVersion = String.valueOf(CurrentVersion.getVerName(context));// 当前应用版本
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Parts are compared as numbers, so "1.10" is after "1.9".
		int result = compareVersion(appVersion, currentVersion);
		return result;
	}

	/**
	 * Runs the same comparison as checkApkVersion and also shows the update dialog when the result
	 * is positive. A NameNotFoundException from the dialog is logged, and the result is still
	 * returned.
	 */
	public int inintApkVewsion() {
		String currentVersion = null;
		try {
			currentVersion = String.valueOf(CurrentVersion.getVerName(context));// 当前应用版本
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		int result = compareVersion(appVersion, currentVersion);
		if (result > 0) {
			try {
				showUpdateDialog();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Compares dotted versions part by part: numeric parts as numbers, others as text, and a
	 * missing part as "0".
	 */
	private static int compareVersion(String a, String b) {
		// The dot is escaped because split takes a regular expression.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			// Example: "1.2" against "1.2.0" pads the third part to "0", so the result is 0.
			// "1.2a" against "1.10" compares "2a" with "10" as text, and '2' > '1' makes the
			// result positive. The 18-digit limit keeps parseLong within the range of long.
			int c = p.matches("\\d{1,18}") && q.matches("\\d{1,18}") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	// 更新新版本
	public void showUpdateDialog() throws PackageManager.NameNotFoundException {
		// The message puts the installed version, the new version and the description text on
		// separate lines.
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(CurrentVersion.getVerName(context));
		sb.append("\n");
		sb.append("发现新版本：");
		sb.append(appVersion);
		sb.append("\n");
		sb.append("更新提示：");
		sb.append("\n");
		sb.append(appdes);
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(sb.toString());
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The url goes to whichever app handles ACTION_VIEW for it. This button does not
				// download anything inside the app.
				Intent it = new Intent("android.intent.action.VIEW", Uri.parse(url));
				context.startActivity(it);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showProgressBar() {

		pBar = new ProgressDialog(context);
		// The bar cannot be dismissed by the user. On this path it closes only when the handler
		// calls cancel after UPDATE_APK_SUCCESS.
		pBar.setCancelable(false);
		pBar.setCanceledOnTouchOutside(false);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍后...");
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setProgress(0);
		pBar.setMax(100);
		pBar.show();

		new UpdateApkThread(mhandler, url, pBar).start();
	}

	private void haveDownLoad() {

		// The dialog is posted to mhandler, so it is shown on the handler's thread rather than the
		// caller's.
		mhandler.post(new Runnable() {
			@Override
			public void run() {
				CustomDialog.Builder builder = new CustomDialog.Builder(context);
				builder.setMessage("下载完成,是否安装新的应用");
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						installNewApk();
						// The installer is started first, and then the app's activities are closed
						// through ExitApplication.
						ExitApplication.getInstance().exit();
					}
				});
				builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
	}

	protected void installNewApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type sends the file to the system installer. The file must
		// already exist at getNewApkPath()/jyt.apk.
		intent.setDataAndType(Uri.fromFile(new File(FileUtils.getNewApkPath(), "jyt.apk")), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Handler() binds to the Looper of the thread that builds this object. This class must
	 * therefore be created on the UI thread, so that the dialogs and toasts it triggers run there.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_APK_SUCCESS:
				// The progress bar is closed before the install prompt appears.
				pBar.cancel();
				// 更新apk成功
				haveDownLoad();
				break;
			case UPDATE_FAIL_TIMEOUT:
				ToastUtil.TextIntToast(context, R.string.error_login_timeout, Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};

}
