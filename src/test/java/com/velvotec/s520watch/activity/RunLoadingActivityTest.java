/*
 * Checks the launcher entry. The package's launch intent points at the splash screen, which starts
 * the login screen once 5000 ms of main-looper time have passed and then finishes. The intent it
 * sends must build a working login screen.
 */
package com.velvotec.s520watch.activity;

import android.content.Intent;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.platform.WatchPlatform;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunLoadingActivityTest {

	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();
	}

	@Test
	public void launcherShowsSplashThenLoginAfterFiveSeconds() {
		TestApp.reset();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(RunLoadingActivity.class.getName(), launch.getComponent().getClassName());
		RunLoadingActivity splash = Robolectric.buildActivity(RunLoadingActivity.class, launch).setup().get();

		// 4900 ms then 100 ms brackets the delay: nothing has started at 4.9 s and the login
		// screen starts by 5 s, so moving the delay either way fails the test.
		ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The intent that the splash sent must build a login screen with its login button.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.Button_login));
	}
}
