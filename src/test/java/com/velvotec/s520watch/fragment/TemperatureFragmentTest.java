/*
 * Exercises the temperature screen reached from the map's button, against WatchPlatform. open
 * waits until the fragment has its online state and a temperature shown, startTest waits for the
 * start call and a running bar, and settle lets a late reply land. The progress bar's thread
 * sleeps in real time, so tests jump fragment.progress forward instead of waiting: 99 leads on to
 * fetching the reading, and above 100 ends the thread. The cases cover a full run to the result
 * popup, resuming a test already running on the watch, and an offline watch. They also cover
 * failed start and reading calls, and replies that arrive after the screen was left, which must
 * change nothing.
 */
package com.velvotec.s520watch.fragment;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.platform.WatchPlatform;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TemperatureFragmentTest {

	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();// before the app reads "server.example"
	}

	/** Opens the temperature screen with the map's button, once its two first requests are answered. */
	private static TemperatureFragment open(final MainActivity main) throws Exception {
		main.findViewById(R.id.imageButton_tem).performClick();
		// A one-element array lets the anonymous Callable hand the fragment back, since it cannot
		// assign a local.
		final TemperatureFragment[] shown = new TemperatureFragment[1];
		TestApp.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Object f = main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
				shown[0] = f instanceof TemperatureFragment ? (TemperatureFragment) f : null;
				// A set onlineState and a non-empty temperature text show that both first requests
				// have been answered.
				return shown[0] != null && shown[0].onlineState != null
						&& ((TextView) shown[0].rootView.findViewById(R.id.temperature_text)).length() > 0;
			}
		});
		return shown[0];
	}

	@Test
	public void testRunsToTheResultPopup() throws Exception {
		final WatchPlatform platform = TestApp.reset();
		final TemperatureFragment fragment = open(TestApp.signIn());
		// The reading the reset platform holds for WATCH_1.
		assertEquals("36.5℃", fragment.temperatureText.getText().toString());

		fragment.actionButton.performClick();
		TestApp.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// All three are needed: the bar is moving, exactly one start call was made, and
				// the watch has cleared its IsTemperatureTest flag.
				return fragment.progress > 0 && platform.calls("SHX520StartTemperatureTest") == 1
						&& !platform.watch(WatchPlatform.WATCH_1).IsTemperatureTest;// the watch has measured
			}
		});
		fragment.progress = 99; // passes the bar's two minutes: its thread sleeps with Thread.sleep, not the app's clock
		// Captured once so the checks below all refer to the same popup.
		final PopupWindow popup = fragment.resultPopup;
		TestApp.waitFor(10, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return popup.isShowing();
			}
		});
		// The new reading replaces 36.5 both on the screen and in the popup text.
		assertEquals("36.6℃", fragment.temperatureText.getText().toString());
		assertTrue(fragment.resultText.getText().toString().endsWith("36.6℃"));
		fragment.popupButton.performClick();
		assertFalse(popup.isShowing());
		fragment.actionButton.performClick(); // the next tap starts over
		// After the popup is dismissed, a tap puts the screen back to state 0 with the gettest
		// label, its starting state.
		assertEquals(0, fragment.state);
		assertEquals(fragment.getString(R.string.gettest), fragment.actionButton.getText().toString());
	}

	@Test
	public void aTestRunningOnTheWatchResumes() throws Exception {
		WatchPlatform platform = TestApp.reset();
		// Set before sign-in, so the config reply the screen gets on opening reports a test under
		// way.
		platform.watch(WatchPlatform.WATCH_1).IsTemperatureTest = true;
		TemperatureFragment fragment = open(TestApp.signIn());
		// State 1 with the bar visible and no start call means the screen resumed the watch's test
		// rather than starting one.
		assertEquals(1, fragment.state);
		assertEquals(View.VISIBLE, fragment.progressBar.getVisibility());
		assertEquals(0, platform.calls("SHX520StartTemperatureTest"));
		fragment.progress = 101; // ends the bar's thread
	}

	@Test
	public void offlineWatchIsNotTested() throws Exception {
		WatchPlatform platform = TestApp.reset();
		platform.watch(WatchPlatform.WATCH_1).online = false;
		TemperatureFragment fragment = open(TestApp.signIn());
		fragment.actionButton.performClick();
		// The tap is refused on an offline watch: the state stays 0, a toast explains, and nothing
		// is sent.
		assertEquals(0, fragment.state);
		assertEquals(fragment.getString(R.string.temperaturetip), ShadowToast.getTextOfLatestToast());
		assertEquals(0, platform.calls("SHX520StartTemperatureTest"));
	}

	/** Taps the test button and waits until the watch has been told to measure. */
	private static void startTest(final WatchPlatform platform, final TemperatureFragment fragment) throws Exception {
		fragment.actionButton.performClick();
		TestApp.waitFor(10, () -> fragment.progress > 0 && platform.calls("SHX520StartTemperatureTest") == 1);
	}

	/** Lets a reply that is on its way reach the app, then runs what it posted. */
	private static void settle() throws InterruptedException {
		// Real time for a platform thread to answer, then the main looper runs whatever that
		// answer posted.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aReadingThatFailsLetsTheNextTapStartOver() throws Exception {
		final WatchPlatform platform = TestApp.reset();
		final TemperatureFragment fragment = open(TestApp.signIn());
		startTest(platform, fragment);
		platform.remove(WatchPlatform.WATCH_1); // the reading can no longer be had
		fragment.progress = 99;
		// State 2 is where a failed reading leaves the screen, together with the failure toast.
		TestApp.waitFor(10, () -> platform.calls("SHX520GetTemperature") == 1 && fragment.state == 2);
		assertEquals(fragment.getString(R.string.tips_data_operation_fail), ShadowToast.getTextOfLatestToast());
		fragment.actionButton.performClick();
		assertEquals(0, fragment.state);
		assertEquals(fragment.getString(R.string.gettest), fragment.actionButton.getText().toString());
	}

	@Test
	public void aStartThatFailsEndsTheTestWithoutAReading() throws Exception {
		final WatchPlatform platform = TestApp.reset();
		final TemperatureFragment fragment = open(TestApp.signIn());
		// Removed before the tap, so the start call itself fails.
		platform.remove(WatchPlatform.WATCH_1); // the watch can no longer be told to measure
		fragment.actionButton.performClick();
		TestApp.waitFor(10, () -> platform.calls("SHX520StartTemperatureTest") == 1 && fragment.state == 2);
		assertTrue(fragment.progress > 100); // the progress loop ends without fetching a reading
		fragment.actionButton.performClick();
		assertEquals(0, fragment.state);
	}

	@Test
	public void aReadingThatComesAfterLeavingIsDropped() throws Exception {
		final WatchPlatform platform = TestApp.reset();
		MainActivity main = TestApp.signIn();
		final TemperatureFragment fragment = open(main);
		startTest(platform, fragment);
		// Leaves the screen while the bar is still running, which returns to the map.
		TestApp.pressBack(main);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.activity_container) instanceof MapFragment);
		// Lets the bar finish after leaving, so the reading is requested by a screen no longer
		// shown.
		fragment.progress = 99;
		TestApp.waitFor(10, () -> platform.calls("SHX520GetTemperature") == 1);
		settle();
		assertFalse(fragment.resultPopup.isShowing());
	}

	@Test
	public void aRunningTestReportedAfterLeavingIsDropped() throws Exception {
		final WatchPlatform platform = TestApp.reset();
		platform.watch(WatchPlatform.WATCH_1).IsTemperatureTest = true;
		MainActivity main = TestApp.signIn();
		TemperatureFragment fragment;
		synchronized (platform) { // the platform answers once the screen is left
			main.findViewById(R.id.imageButton_tem).performClick();
			// Runs 200 ms of main-looper time so the fragment is attached and its config request
			// sent while the platform is held.
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			fragment = (TemperatureFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
			TestApp.pressBack(main);
		}
		// The config call is answered only once the lock is released, after the screen was left.
		TestApp.waitFor(10, () -> platform.calls("GetSHX520_Config") == 1);
		settle();
		// The running test reported by that late reply must not move the left screen out of state
		// 0.
		assertEquals(0, fragment.state);
	}
}
