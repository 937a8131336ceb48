/*
 * Shared helpers for the Robolectric tests. server() lazily starts one backend for the whole JVM
 * and points the app's address properties at it, so it has to run before any screen makes a
 * request. login, start, openMain and host build activities and then poll with waitUntil or
 * settle, which idle the main looper so results posted by background threads get delivered. The
 * remaining helpers tap, type, drag and read texts or dialog messages from view trees.
 */
package com.zz.jyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zz.jyt.core.activity.LoginActivity1;
import com.zz.jyt.core.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

/** Starts the replacement backend once, points the app's fixed addresses at it, and drives screens. */
public final class TestSupport {
	/**
	 * One instance per JVM, shared by every test class; its store keeps data between tests, which
	 * is why tests use distinct phone numbers.
	 */
	private static BackendServer server;

	private TestSupport() {
	}

	/** The replacement backend, started on a free loopback port the first time it is asked for. */
	public static synchronized BackendServer server() {
		if (server == null) {
			try {
				// Port 0 makes the OS pick a free port; url() then reports the real one.
				server = BackendServer.start(0);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
			// These are set only once, on first start, and must be in place before the app reads
			// them.
			System.setProperty("jyt.login.url", server.url());
			System.setProperty("jyt.account.url", server.url());
			System.setProperty("jyt.qiniu.host", server.qiniuUrl());
		}
		return server;
	}

	/** Idles the main looper until the condition holds, letting background threads finish. */
	public static void waitUntil(Callable<Boolean> condition) {
		// Gives a condition up to 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				// Each pass runs queued main-looper messages first, so replies that background
				// threads post are handled before the condition is checked.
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
		// Reuses waitUntil's idle-and-sleep loop with a condition that only turns true after 500
		// ms, about 25 passes of 20 ms.
		final long end = System.currentTimeMillis() + 500;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	/** Types the user name and password into the login screen, taps login and waits for MainActivity's intent. */
	public static LoginActivity1 login(String username, String password) {
		// Makes sure the backend is running and the addresses are set before the login screen
		// exists.
		server();
		final LoginActivity1 login = Robolectric.buildActivity(LoginActivity1.class).setup().get();
		((TextView) login.findViewById(R.id.login_username)).setText(username);
		((TextView) login.findViewById(R.id.login_psw)).setText(password);
		login.findViewById(R.id.login_denglu).performClick();
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent queued, so openMain can still take it later with
				// getNextStartedActivity.
				next[0] = shadowOf(login).peekNextStartedActivity();
				return next[0] != null && MainActivity.class.getName().equals(next[0].getComponent().getClassName());
			}
		});
		return login;
	}

	/** Starts an activity of the app by its intent, as the app would, and lets it load. */
	public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		// setup runs create, start, postCreate, resume and visible.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// This runs only what is already queued; work that waits on the network needs waitUntil.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Logs in, opens MainActivity by the intent the login screen sent and waits until it has loaded. */
	public static ActivityController<MainActivity> openMain(String username, String password) {
		// Takes, and so consumes, the MainActivity intent that login left queued.
		return openMain(shadowOf(login(username, password)).getNextStartedActivity());
	}

	/** Opens MainActivity by this intent and waits until its loading overlay is gone. */
	public static ActivityController<MainActivity> openMain(Intent intent) {
		ActivityController<MainActivity> c = start(MainActivity.class, intent);
		// Reads the static MainActivity.loading, so it reflects the most recently created
		// MainActivity.
		waitUntil(() -> MainActivity.loading.getVisibility() == View.GONE);
		return c;
	}

	/** Taps a tab of the main screen and lets the switch happen. */
	public static void tab(MainActivity m, int id) {
		m.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hosts a page as its callers do: in the food_content of a bare FragmentActivity, and lets it load. */
	public static FragmentActivity host(Fragment page) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.setContentView(R.layout.activity_main_food);
		// The commit is asynchronous; settle lets it run and lets the page's first load come back.
		a.getSupportFragmentManager().beginTransaction().add(R.id.food_content, page).commit();
		settle();
		return a;
	}

	/** Taps row pos of the list as a finger would (a disabled row takes no click) and gives the intent the screen started (null if none). */
	public static Intent tap(Activity a, ListView lv, int pos) {
		if (lv.getAdapter().isEnabled(pos))
			lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		// Consumes the intent; a later call will not see it again.
		return shadowOf(a).getNextStartedActivity();
	}

	/** A finger drags v vertically by dy and lets go. */
	public static void pull(View v, int dy) {
		// All events share one timestamp, since only the positions matter to the views.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten evenly spaced moves. For dy = 100 they land at y+10, y+20 and so on up to y+100, and
		// the up event is at y+100.
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	public static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	public static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The message text of one of the app's dialogs. */
	public static String message(Dialog d) {
		// Expects the dialog's layout to contain a TextView with id message.
		return ((TextView) d.findViewById(R.id.message)).getText().toString();
	}

	/** Taps the view, waits for a dialog newer than the latest one before and gives its message. */
	public static String dialogAfter(View button) {
		// The dialog is compared by identity, so a new dialog counts even when an older one is
		// still showing.
		final Dialog before = ShadowDialog.getLatestDialog();
		button.performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != before);
		return message(ShadowDialog.getLatestDialog());
	}

	/** The texts that the view tree shows: visible TextViews' texts, or their hints when empty. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	/**
	 * Both INVISIBLE and GONE views are skipped together with their whole subtree.
	 */
	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty text falls back to the hint; a view with neither adds nothing.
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
