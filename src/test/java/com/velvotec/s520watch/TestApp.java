package com.velvotec.s520watch;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velvotec.s520watch.activity.LoginActivity;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.config.ManbuApplication;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.platform.WatchPlatform;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-in platform, a fresh app state, and the app's own navigation. */
public final class TestApp {

	private TestApp() {
	}

	/** Starts (once) the stand-in platform, resets its data and the app's static state, as after a new start. */
	public static WatchPlatform reset() {
		WatchPlatform platform = WatchPlatform.start();
		platform.reset();
		ManbuApplication.activityList.clear();
		ManbuApplication.chache.clear();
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

	/** Signs in through the login screen's own fields and button and returns the main screen it opens. */
	public static MainActivity signIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userName)).setText(WatchPlatform.LOGIN_NAME);
		((EditText) login.findViewById(R.id.passWord)).setText(WatchPlatform.PASSWORD);
		login.findViewById(R.id.Button_login).performClick();
		return (MainActivity) follow(login, 20);
	}

	/** Runs the app's clock and threads until the activity starts another one, then launches that one. */
	public static Activity follow(Activity from, int seconds) throws Exception {
		final Activity[] started = new Activity[1];
		final Activity source = from;
		waitFor(seconds, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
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
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Idles the main looper (100 ms steps of the app's clock) while worker threads run, until the condition holds. */
	public static void waitFor(int seconds, Callable<Boolean> condition) throws Exception {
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
