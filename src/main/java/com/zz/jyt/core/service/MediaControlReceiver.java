/*
 * Listens for the system media-button broadcast and sends the same KeyEvent again under the app's
 * own action. setPackage limits that broadcast to receivers in this package, and intents with any
 * other action are ignored.
 */
package com.zz.jyt.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * 耳机/媒体按键。把按键事件转发为"com.paad.ACTION_MEDIA_BUTTON"，由播放界面处理。
 */
public class MediaControlReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			Intent forward = new Intent("com.paad.ACTION_MEDIA_BUTTON");
			forward.setPackage(context.getPackageName());
			forward.putExtra(Intent.EXTRA_KEY_EVENT, event);
			context.sendBroadcast(forward);
		}
	}
}
