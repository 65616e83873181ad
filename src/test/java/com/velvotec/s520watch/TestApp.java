package com.velvotec.s520watch;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.velvotec.s520watch.activity.LoginActivity;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.config.ManbuApplication;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.platform.WatchPlatform;
import com.velvotec.s520watch.service.PopMessageService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-in platform, a fresh app state, and the app's own navigation. */
public final class TestApp {

	/** The activities the tests launched through here: reset() ends them, so their timers stop polling. */
	private static final List<ActivityController<? extends Activity>> launched = new ArrayList<ActivityController<? extends Activity>>();

	private TestApp() {
	}

	/** Starts (once) the stand-in platform, resets its data and the app's static state, as after a new start. */
	public static WatchPlatform reset() {
		WatchPlatform platform = WatchPlatform.start();
		for (ActivityController<? extends Activity> controller : launched) {
			try {
				// Runs the remaining lifecycle callbacks in device order.
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already ended by the app
			}
		}
		// Cleared after the loop, because removing inside it would throw
		// ConcurrentModificationException.
		launched.clear();
		PopMessageService.isRunning = false;
		platform.reset();
		// Static state survives between tests in one JVM, so each field is reset by hand.
		ManbuApplication.activityList.clear();
		ManbuApplication.cache.clear();
		ManbuConfig.curUser = null;
		ManbuConfig.CurDevice = null;
		ManbuConfig.CurGeography = null;
		ManbuConfig.lastOperateTime = 0;
		return platform;
	}

	/**
	 * While on, System.exit (ManbuApplication.exit, CrashHandler) throws SecurityException instead of ending the
	 * test JVM, so a test sees all the code does before it.
	 */
	public static void refuseExit(boolean on) {
		// Passing false removes the manager, so System.exit works again.
		System.setSecurityManager(!on ? null : new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
	}

	/** Robolectric keeps no task stack: reports the activity on top of the app's task, as the device would. */
	public static void onTop(Activity activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		// Replaces the whole task list with this one task.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Signs in through the login screen's own fields and button and returns the main screen it opens. */
	public static MainActivity signIn() throws Exception {
		LoginActivity login = (LoginActivity) launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.userName)).setText(WatchPlatform.LOGIN_NAME);
		((EditText) login.findViewById(R.id.passWord)).setText(WatchPlatform.PASSWORD);
		login.findViewById(R.id.Button_login).performClick();
		// The login must open the main screen within 20 s of the app's clock.
		return (MainActivity) follow(login, 20);
	}

	/** Runs the app's clock and threads until the activity starts another one, then launches that one. */
	public static Activity follow(Activity from, int seconds) throws Exception {
		final Activity[] started = new Activity[1];
		final Activity source = from;
		waitFor(seconds, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// getNextStartedActivity consumes the intent, so it is launched at once; the array
				// lets the callback hand the activity out.
				Intent next = shadowOf(source).getNextStartedActivity();
				if (next != null) {
					started[0] = launch(next);
				}
				return started[0] != null;
			}
		});
		return started[0];
	}

	public static Activity launch(Intent intent) throws ClassNotFoundException {
		// The intent must be explicit, because its component names the class.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start and resume, and makes the activity visible.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		// Kept so that reset ends it and coverAndReturn can find it.
		launched.add(controller);
		return controller.get();
	}

	/** The activity goes behind another screen and comes back to the front when that one ends, as on the device. */
	public static void coverAndReturn(Activity activity) {
		for (ActivityController<? extends Activity> controller : launched) {
			if (controller.get() == activity) {
				controller.pause().stop().restart().resume();
			}
		}
	}

	/** The Back key, down and up, as the host delivers it to the activity. */
	public static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Runs what the key set off before returning.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * A finger on the view's window, across the view's middle from fromX to toX, moving in 20 ms steps of the
	 * app's clock, as the host delivers it (a tap when fromX == toX); then runs what it set off.
	 */
	public static void drag(View view, float fromX, float toX) {
		float y = view.getHeight() / 2f;
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View window = view.getRootView();
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Down at fromX, five moves, then up at toX: from 300 to 100 the moves pass through
			// 260, 220, 180, 140 and 100.
			float x = fromX + (toX - fromX) * Math.min(i, 5) / 5;
			// All events share the down time; coordinates are in the window, matching the root
			// view.
			window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0));
			// The 500 ms after the up lets what it set off run, such as a snap animation.
			ShadowLooper.idleMainLooper(i < 6 ? 20 : 500, TimeUnit.MILLISECONDS);
		}
	}

	/** Idles the main looper (100 ms steps of the app's clock) while worker threads run, until the condition holds. */
	public static void waitFor(int seconds, Callable<Boolean> condition) throws Exception {
		// 20 s makes 200 rounds of 100 ms of app time; the real sleep lets worker threads run.
		for (int i = 0; i < seconds * 10; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("condition not met in " + seconds + " s");
	}
}
