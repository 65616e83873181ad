/*
 * Tests of the pedometer screen, opened as item 0 of the main menu, and of the report screen it
 * opens. Each test resets the platform and signs in, then waits until the step text is filled.
 * After the test the content fragment is removed. The tests check the figures shown for the
 * platform's starting reading and the reset call. They also page through the day, week and month
 * reports and check where back navigation leads. Finally they check that a menu screen opened from
 * the reports replaces the pedometer screens and does not stack on them.
 */
package com.velvotec.s520watch.fragment;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.platform.WatchPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PedometerFragmentTest {
	private WatchPlatform platform;
	private MainActivity main;
	private PedometerFragment pedometer;

	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();// before the app reads "server.example"
	}

	/** Opens the pedometer from the main screen's menu and waits for its first reading. */
	@Before
	public void open() throws Exception {
		platform = TestApp.reset();
		main = TestApp.signIn();
		main.findViewById(R.id.more_window).performClick();
		((ListView) main.findViewById(R.id.listView_son)).performItemClick(null, 0, 0);
		TestApp.waitFor(10, () -> {
			Object f = main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
			// Passes only once the content fragment is the pedometer and its step view holds text.
			return f instanceof PedometerFragment && ((PedometerFragment) f).stepCountView.length() > 0;
		});
		pedometer = (PedometerFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
	}

	/** Leaves the screen, so that its poll stops. */
	@After
	public void leave() {
		main.getSupportFragmentManager().beginTransaction().remove(main.getSupportFragmentManager()
				.findFragmentById(R.id.activity_container)).commit();
		main.getSupportFragmentManager().executePendingTransactions();
	}

	@Test
	public void showsStepsAndResetsThem() throws Exception {
		// The four figures are those the screen shows for the platform's starting count of 2356
		// steps.
		assertEquals("2356", pedometer.stepCountView.getText().toString());
		assertEquals("1.41", pedometer.distanceView.getText().toString());
		assertEquals("94.2", pedometer.kcalView.getText().toString());
		assertEquals("0.88", pedometer.miView.getText().toString());

		pedometer.rootView.findViewById(R.id.restr).performClick();
		// Waits both for the platform's reset call and for a toast, since the toast comes after
		// the reply.
		TestApp.waitFor(10, () -> platform.calls("SHX009Resetdometer") == 1 && ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Pedometer reset", ShadowToast.getTextOfLatestToast());
		// The platform's stored step count for the watch must be zero after the reset.
		assertEquals(0, platform.watch(WatchPlatform.WATCH_1).steps);
	}

	@Test
	public void pagesTheReportsAndGoesBack() throws Exception {
		pedometer.rootView.findViewById(R.id.open).performClick();
		TestApp.waitFor(10, () -> main.getSupportFragmentManager().findFragmentById(R.id.activity_container) instanceof PedometerReportFragment);
		final PedometerReportFragment report = (PedometerReportFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
		TestApp.waitFor(10, () -> report.reports != null);
		// The report screen starts on the day view, which holds one report whose count matches the
		// pedometer.
		assertEquals(1, report.reports.size()); // the day
		TextView count = (TextView) report.rootView.findViewById(R.id.countText);
		assertEquals("2356", count.getText().toString());

		report.rootView.findViewById(R.id.weekButton).performClick();
		// The week view holds seven reports. Its next button is expected to show yesterday's
		// count.
		TestApp.waitFor(10, () -> report.reports.size() == 7);
		report.rootView.findViewById(R.id.nextImage).performClick();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// The expected count follows the platform's rule for a day. For example, on day-of-year
		// 100: 100 × 937 = 93700, which is 3700 mod 6000, plus 2000 gives 5700.
		assertEquals(String.valueOf(2000 + (yesterday.get(Calendar.DAY_OF_YEAR) * 937) % 6000), count.getText().toString());

		report.rootView.findViewById(R.id.monthButton).performClick(); // a new list starts at its first page
		TestApp.waitFor(10, () -> report.reports.size() == 30);
		assertEquals("2356", count.getText().toString());
		// On the first page the previous button only shows a toast and leaves the count unchanged.
		report.rootView.findViewById(R.id.prevImage).performClick();
		assertEquals(report.getString(R.string.prompt_prev_is_first), ShadowToast.getTextOfLatestToast());
		assertEquals("2356", count.getText().toString());

		TestApp.pressBack(main);
		// Back returns to the same pedometer instance, which must be shown again and not left
		// hidden.
		TestApp.waitFor(2, () -> main.getSupportFragmentManager().findFragmentById(R.id.activity_container) == pedometer);
		assertFalse(pedometer.isHidden());
		assertTrue(pedometer.isVisible());

		// Back again: the menu over the map, as from the other menu screens
		TestApp.pressBack(main);
		TestApp.waitFor(2, () -> main.getSupportFragmentManager().findFragmentById(R.id.activity_container) instanceof MapFragment);
		// The main menu must be open over the map, and the activity must still be running.
		assertTrue(main.isMenuShown());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aMenuScreenOpenedFromTheReportsStandsAlone() throws Exception {
		pedometer.rootView.findViewById(R.id.open).performClick();
		TestApp.waitFor(10, () -> main.getSupportFragmentManager().findFragmentById(R.id.activity_container) instanceof PedometerReportFragment);
		PedometerReportFragment report = (PedometerReportFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
		ViewGroup container = (ViewGroup) main.findViewById(R.id.activity_container);

		main.findViewById(R.id.more_window).performClick();
		((ListView) main.findViewById(R.id.listView_son)).performItemClick(null, 5, 5);
		TestApp.waitFor(10, () -> main.getSupportFragmentManager().findFragmentById(R.id.activity_container) instanceof MessageCenterFragment);
		// Neither the report nor the pedometer may stay added, and the container must hold one
		// child view.
		assertFalse(report.isAdded());
		assertFalse(pedometer.isAdded());
		assertEquals(1, container.getChildCount());

		main.findViewById(R.id.more_window).performClick();
		((ListView) main.findViewById(R.id.listView_son)).performItemClick(null, 0, 0);
		TestApp.waitFor(10, () -> main.getSupportFragmentManager().findFragmentById(R.id.activity_container) instanceof PedometerFragment);
		assertEquals(1, container.getChildCount());
	}
}
