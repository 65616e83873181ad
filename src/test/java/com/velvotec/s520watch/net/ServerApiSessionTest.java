/*
 * Checks ServerApi's idle-session handling and its offline behaviour against WatchPlatform.
 * idleFor resets the platform, installs the seeded user as ManbuConfig.curUser and backdates
 * lastOperateTime, so the next call sees the given idle minutes. The first test shows that 19 idle
 * minutes bring no Login, while 21 bring Login, SaveAndroidToken and SetTimeZone before the call.
 * The second shows that a failed re-login throws SessionExpiredException on a SessionTimeoutThread
 * while the caller stays parked, and that CrashHandler then clears the session and opens
 * LoginActivity. The third shows that an offline call from a worker thread returns null and toasts
 * networkerror through the main looper.
 */
package com.velvotec.s520watch.net;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.velvotec.s520watch.R;

import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.activity.LoginActivity;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.DeviceSearchOpt;
import com.velvotec.s520watch.entity.User;
import com.velvotec.s520watch.platform.WatchPlatform;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** ServerApi.createPost's session rule: after 20 idle minutes a call first signs in again (ManbuConfig.reLogin). */
@RunWith(RobolectricTestRunner.class)
public class ServerApiSessionTest {

	/** Before the app's first start here: ManbuConfig reads "server.example" once, when the app's logger first loads it. */
	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/** Signed in as the seeded user, the platform having forgotten the session, last call minutes ago. */
	private WatchPlatform idleFor(int minutes) {
		WatchPlatform platform = TestApp.reset();
		ManbuConfig.curUser = new User();
		ManbuConfig.curUser.setLoginName(WatchPlatform.LOGIN_NAME);
		ManbuConfig.curUser.setPassWord(WatchPlatform.PASSWORD);
		// For 21 minutes this is 1,260,000 ms back, beyond the 20-minute limit; 19 gives 1,140,000
		// ms, within it.
		ManbuConfig.lastOperateTime = System.currentTimeMillis() - minutes * 60000L;
		return platform;
	}

	@Test
	public void callAfterTwentyIdleMinutesFirstSignsInAgain() {
		WatchPlatform platform = idleFor(19);
		// No rows, because the platform has forgotten the session and no Login was made.
		assertEquals(0, ServerApi.getInstance().getDeviceList(new DeviceSearchOpt(), app).getRows().size());
		assertEquals(0, platform.calls("Login"));

		// A fresh reset, so the counts below include only this call's work.
		idleFor(21);
		// the platform lists the watches of the session's user: 2 only if Login came before the call
		assertEquals(2, ServerApi.getInstance().getDeviceList(new DeviceSearchOpt(), app).getRows().size());
		assertEquals(1, platform.calls("Login"));
		assertEquals(1, platform.calls("SaveAndroidToken"));
		assertEquals(1, platform.calls("SetTimeZone"));
	}

	@Test
	public void failedReLoginParksTheCallAndCrashHandlerTakesTheUserToLogin() throws Exception {
		WatchPlatform platform = idleFor(21);
		// The stored password no longer matches, so the re-login fails.
		platform.account(WatchPlatform.LOGIN_NAME).PassWord = "changed";
		final Throwable[] expired = new Throwable[1];
		final Thread[] thrower = new Thread[1];
		final Looper[] looper = new Looper[1];
		// the caller's group receives what its threads throw, before the JVM would hand it to CrashHandler
		ThreadGroup group = new ThreadGroup("caller") {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				thrower[0] = t;
				expired[0] = e;
			}
		};
		Thread caller = new Thread(group, () -> {
			// The caller gets a looper, kept so the test can quit it later and let the parked call
			// go on.
			Looper.prepare();
			looper[0] = Looper.myLooper();
			ServerApi.getInstance().getDeviceList(new DeviceSearchOpt(), app);
		});
		caller.start();
		TestApp.waitFor(10, () -> expired[0] != null);
		assertTrue(thrower[0] instanceof SessionTimeoutThread);
		assertTrue(expired[0] instanceof SessionExpiredException);
		// The caller is still alive with no GetDeviceList sent, so the call is parked rather than
		// failed.
		assertTrue(caller.isAlive());
		assertEquals(0, platform.calls("GetDeviceList"));
		looper[0].quit(); // the parked call goes on, so CrashHandler's own report needs no re-login
		caller.join(5000);

		TestApp.refuseExit(true);
		try {
			// Handed to the default handler directly; with exit refused, its System.exit throws
			// SecurityException, so reaching fail means exit was never called.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thrower[0], expired[0]);
			fail("CrashHandler did not reach System.exit");
		} catch (SecurityException expected) {
		} finally {
			TestApp.refuseExit(false);
		}
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The session is cleared both in memory and in the stored hasLogined flag.
		assertNull(ManbuConfig.curUser);
		assertEquals("False", ManbuConfig.getFromConfig(app, "hasLogined", String.class));
	}

	@Test
	public void offlineCallFromAWorkerThreadFailsAndTheScreenOnTopSaysSo() throws Exception {
		TestApp.reset();
		TestApp.onTop(Robolectric.buildActivity(LoginActivity.class).setup().get());
		// No active network, so the call fails before reaching the platform.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// A non-null starting value, so the null check below proves the call itself returned null.
		final Object[] answer = { "none yet" };
		final Throwable[] thrown = new Throwable[1];
		ThreadGroup group = new ThreadGroup("caller") {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				thrown[0] = e;
			}
		};
		// The group records anything the worker throws; an empty record means the call failed
		// without an exception.
		Thread worker = new Thread(group, () -> answer[0] = ServerApi.getInstance().getDeviceList(new DeviceSearchOpt(), app));
		worker.start();
		worker.join(5000);
		assertNull(thrown[0]);
		assertNull(answer[0]);
		// The toast is posted to the main looper, so it shows only after the looper runs.
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.networkerror), ShadowToast.getTextOfLatestToast());
	}
}
