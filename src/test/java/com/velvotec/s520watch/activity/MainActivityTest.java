/*
 * Robolectric tests of the main screen's sliding menu. clickMenu opens the menu, checks that it
 * shows, and clicks a row by position, idling the main looper after each step so posted work runs.
 * One test opens a screen into the main container and returns to the map with the back key. The
 * other logs out, which ends in System.exit. TestApp.refuseExit turns that exit into a
 * SecurityException, which the test catches before checking what logout cleared.
 */
package com.velvotec.s520watch.activity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.config.ManbuApplication;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.fragment.MapFragment;
import com.velvotec.s520watch.fragment.MessageCenterFragment;
import com.velvotec.s520watch.platform.WatchPlatform;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Before the app's first start here: ManbuConfig reads "server.example" once, when the app's logger first loads it. */
	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();
	}

	/** Opens the menu with its button and clicks the menu row at position. */
	private static void clickMenu(MainActivity main, int position) {
		main.findViewById(R.id.more_window).performClick();
		// Lets the menu's posted work run before its visibility is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_sliding_fragment).getVisibility());
		// Rows are picked by position: the tests below use 5 for the message centre and 7 for
		// logout.
		shadowOf((ListView) main.findViewById(R.id.listView_son)).performItemClick(position);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void menuOpensScreenInMainContainerAndBackReturnsToMapAndMenu() throws Exception {
		TestApp.reset();
		MainActivity main = TestApp.signIn();
		clickMenu(main, 5);

		// The chosen screen replaces the map in activity_container, and both the menu and the main
		// bar are hidden.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.activity_container) instanceof MessageCenterFragment);
		assertEquals(View.GONE, main.findViewById(R.id.layout_sliding_fragment).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.mainbar).getVisibility());
		// The pause is kept so that the screen's first request answers during this test.
		Thread.sleep(1000); // the screen's first (local) request answers here, not in the next test

		// Back is sent straight to the activity as a key-down event.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.activity_container) instanceof MapFragment);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_sliding_fragment).getVisibility());
	}

	@Test
	public void logoutFromMenuCancelsAlarmClearsConfigAndOpensLogin() throws Exception {
		TestApp.reset();
		MainActivity main = TestApp.signIn();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		// Sign-in scheduled an alarm, which logout must cancel.
		assertNotNull(alarms.getNextScheduledAlarm());

		// While refusing, System.exit throws SecurityException, so control comes back to the test;
		// finally turns refusal off again whatever happens.
		TestApp.refuseExit(true);
		try {
			clickMenu(main, 7);
			// Reaching here means logout returned without trying to exit.
			fail("ManbuApplication.exit() did not reach System.exit");
		} catch (SecurityException expected) {
		} finally {
			TestApp.refuseExit(false);
		}
		assertNull(alarms.getNextScheduledAlarm());
		assertNull(ManbuConfig.curUser);
		assertNull(ManbuConfig.CurDevice);
		assertTrue(ManbuApplication.cache.isEmpty());
		// Logout writes "False" for hasLogined and removes the stored serial number.
		assertEquals("False", ManbuConfig.getFromConfig(main, "hasLogined", String.class));
		assertNull(ManbuConfig.getFromConfig(main, "Serialnumber", String.class));
		// Logout starts the login screen and finishes main.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
