package com.zz.jyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zz.jyt.core.activity.LoginActivity1;
import com.zz.jyt.core.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

/** Starts the replacement backend once, points the app's fixed addresses at it, and drives screens. */
public final class TestSupport {
	private static BackendServer server;

	private TestSupport() {
	}

	/** The replacement backend, started on a free loopback port the first time it is asked for. */
	public static synchronized BackendServer server() {
		if (server == null) {
			try {
				server = BackendServer.start(0);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
			System.setProperty("jyt.login.url", server.url());
			System.setProperty("jyt.account.url", server.url());
			System.setProperty("jyt.qiniu.host", server.qiniuUrl());
		}
		return server;
	}

	/** Idles the main looper until the condition holds, letting background threads finish. */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				ShadowLooper.idleMainLooper();
				if (condition.call())
					return;
				if (System.currentTimeMillis() > end)
					throw new AssertionError("timed out waiting");
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets pending background work and main-looper messages run for a moment. */
	public static void settle() {
		final long end = System.currentTimeMillis() + 500;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	/** Types the user name and password into the login screen, taps login and waits for MainActivity's intent. */
	public static LoginActivity1 login(String username, String password) {
		server();
		final LoginActivity1 login = Robolectric.buildActivity(LoginActivity1.class).setup().get();
		((TextView) login.findViewById(R.id.login_username)).setText(username);
		((TextView) login.findViewById(R.id.login_psw)).setText(password);
		login.findViewById(R.id.login_denglu).performClick();
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(login).peekNextStartedActivity();
				return next[0] != null && MainActivity.class.getName().equals(next[0].getComponent().getClassName());
			}
		});
		return login;
	}

	/** Starts an activity of the app by its intent, as the app would, and lets it load. */
	public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** The texts that the view tree shows: visible TextViews' texts, or their hints when empty. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0)
				texts.add(text.toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), texts);
		}
	}
}
