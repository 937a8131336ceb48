/*
 * Shows a tip in the activity when connectivity is lost or restored; the context must be a
 * BaseActivity, since it is cast without a check.
 */
package com.zz.jyt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.zz.jyt.R;
import com.zz.jyt.core.activity.BaseActivity;

/**
 * 网络状态监听，由MainActivity注册。断网提示"网络不可用..."，恢复提示"网络已恢复正常..."
 * (the tips MainActivity.onActivityResult(10) shows; that protected method cannot be called from here).
 */
public class NetState extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// EXTRA_NO_CONNECTIVITY is true only when no network at all is available; when the extra
		// is missing, it counts as connected.
		boolean off = intent.getBooleanExtra(
				ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		Log.i("NetState", off ? "network off" : "network on");
		// 注册时收到的粘性广播只在断网时提示
		if (isInitialStickyBroadcast() && !off) {
			return;
		}
		if (off) {
			((BaseActivity) context).showTips(R.drawable.tips_error, "网络不可用...");
		} else {
			((BaseActivity) context).showTips(R.drawable.tips_smile, "网络已恢复正常...");
		}
	}
}
