/*
 * Drives the school check-in settings screen end to end under Robolectric against the in-process
 * WatchPlatform. Before each test it signs in and opens the attendance list from the more-window
 * menu, and openSettings then reaches the settings through the list's top-bar button. The helpers
 * count GetDeviceDetial calls before each navigation and wait for two more, so a screen is read
 * only after both of its loads have come in. The tests cover four things: times and switches reach
 * the platform's WatchState and read back on reopening; an alarm edit saves that row and leaves
 * the others; a missing CowNoti shows that switch off; and a save before the alarms arrive sends
 * none.
 */
package com.velvotec.s520watch.fragment;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.platform.WatchPlatform;
import com.velvotec.s520watch.platform.WatchState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SchoolCheckTimeFragmentTest {
	/**
	 * Replaced before each test by TestApp.reset; the tests read its call counts and watch state
	 * to see what the app sent.
	 */
	private WatchPlatform platform;
	private MainActivity main;

	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();// before the app reads "server.example"
	}

	/**
	 * Navigation completes asynchronously, so callers poll this inside waitFor rather than reading
	 * it once after a click.
	 */
	private Fragment content() {
		return main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
	}

	/** Opens the check-in settings with the attendance list's settings button, once both loads are shown. */
	private SchoolCheckTimeFragment openSettings() throws Exception {
		TestApp.waitFor(10, () -> content() instanceof SchoolCheckFragment);
		// Taken before the tap so that loaded waits for the settings screen's own two calls, not
		// for ones the list made earlier.
		int before = platform.calls("GetDeviceDetial");
		content().getView().findViewById(R.id.simple_topbar_right_actionbtn).performClick();
		return loaded(before);
	}

	private SchoolCheckTimeFragment loaded(int before) throws Exception {
		// Waits for both the screen switch and exactly two more GetDeviceDetial calls; with before
		// = 3 it returns once the count reaches 5.
		TestApp.waitFor(10, () -> content() instanceof SchoolCheckTimeFragment && platform.calls("GetDeviceDetial") == before + 2);
		// A counted call does not mean its reply has been shown, so this also waits until the
		// enter time has text.
		TestApp.waitFor(2, () -> ((SchoolCheckTimeFragment) content()).enterTimeText.length() > 0);
		return (SchoolCheckTimeFragment) content();
	}

	/** Sets the time in the picker that is showing and confirms it. */
	private static void pick(int hour, int minute) {
		// The picker is taken as the most recent dialog Robolectric recorded, so the caller must
		// have just tapped a time row.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Before
	public void openList() throws Exception {
		// Reset comes first so the signed-in session and every call count start from the
		// platform's seeded state.
		platform = TestApp.reset();
		main = TestApp.signIn();
		// Position 1 of the menu list is the attendance entry that openSettings then waits for.
		main.findViewById(R.id.more_window).performClick();
		((ListView) main.findViewById(R.id.listView_son)).performItemClick(null, 1, 1);
	}

	@Test
	public void timesAndSwitchesAreSavedAndReadBack() throws Exception {
		SchoolCheckTimeFragment settings = openSettings();
		// These are the values the reset platform gives WATCH_1, with both switches on.
		assertEquals("07:50", settings.enterTimeText.getText().toString());
		assertEquals("16:30", settings.leaveTimeText.getText().toString());
		assertTrue(settings.cowSwitch.getSwitchStatus());
		assertTrue(settings.rfidSwitch.getSwitchStatus());

		settings.rootView.findViewById(R.id.school_check_enter_time_layout).performClick();
		pick(8, 5);
		settings.rootView.findViewById(R.id.school_check_leave_time_layout).performClick();
		pick(17, 45);
		settings.cowSwitch.performClick();
		settings.rfidSwitch.performClick();
		WatchState watch = platform.watch(WatchPlatform.WATCH_1);
		// Each change is expected to cause exactly one call of its kind; the enter time is checked
		// only through the stored EnterCampusTime below.
		TestApp.waitFor(10, () -> platform.calls("SHX520RFIDControl") == 1 && platform.calls("SHX520CowNotiControl") == 1
				&& platform.calls("SHX520UpdateLeaveCampusTime") == 1);
		assertEquals("08:05", watch.EnterCampusTime);
		assertEquals("17:45", watch.LeaveCampusTime);
		// Turning the check-in notice off stores "00" in CowNoti, and the RFID switch is held in
		// FRIDState.
		assertEquals("00", watch.CowNoti);
		assertFalse(watch.FRIDState);

		// Back returns to the attendance list, so the reopen below loads the settings from the
		// platform again and proves the values were stored.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settings = openSettings();
		assertEquals("08:05", settings.enterTimeText.getText().toString());
		assertEquals("17:45", settings.leaveTimeText.getText().toString());
		assertFalse(settings.cowSwitch.getSwitchStatus());
		assertFalse(settings.rfidSwitch.getSwitchStatus());
	}

	@Test
	public void anAlarmIsEditedAndSaved() throws Exception {
		openSettings().rootView.findViewById(R.id.school_check_layout).performClick();
		// The alarms load asynchronously, so the adapter is still null until their reply has
		// arrived.
		TestApp.waitFor(10, () -> content() instanceof AlarmSettingFragment && ((AlarmSettingFragment) content()).alarmAdapter != null);
		AlarmSettingFragment alarms = (AlarmSettingFragment) content();
		ListView list = alarms.alarmListView;
		// Lays the list out by hand at 480 by 800; without a layout pass getChildAt returns no row
		// views.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("06:30", ((TextView) list.getChildAt(0).findViewById(R.id.textView_alarm_time)).getText().toString());

		// The second row's alarm opens its edit dialog showing "00:00".
		list.performItemClick(list.getChildAt(1), 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView time = (TextView) dialog.findViewById(R.id.timetext);
		assertEquals("00:00", time.getText().toString());
		time.performClick();
		pick(21, 15);
		assertEquals("21:15", time.getText().toString());
		dialog.findViewById(R.id.modeSwitch).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the list refresh the dialog's confirm posted, so the row shows the new time.
		ShadowLooper.idleMainLooper();
		assertEquals("21:15", ((TextView) list.getChildAt(1).findViewById(R.id.textView_alarm_time)).getText().toString());

		// Saving returns to the settings screen, which loads again, so the count is taken here for
		// loaded at the end.
		int before = platform.calls("GetDeviceDetial");
		alarms.rootView.findViewById(R.id.save_btn).performClick();
		TestApp.waitFor(10, () -> platform.calls("SHX5200SetAlarmclock") == 1);
		// The row at list position 1 is saved as H 21, S 15, Mode 1 after the switch tap, and
		// keeps Index 2.
		JSONObject saved = platform.watch(WatchPlatform.WATCH_1).alarms.get(1);
		assertEquals(21, saved.getInt("H"));
		assertEquals(15, saved.getInt("S"));
		assertEquals(1, saved.getInt("Mode"));
		assertEquals(2, saved.getInt("Index"));
		// The untouched first alarm keeps its hour 6.
		assertEquals(6, platform.watch(WatchPlatform.WATCH_1).alarms.get(0).getInt("H"));
		loaded(before); // back on the settings screen
	}

	@Test
	public void aWatchWithoutCheckInNoticeShowsThatSwitchOff() throws Exception {
		// Changed under the platform's lock because its serving threads read the same watch state.
		synchronized (platform) {
			platform.watch(WatchPlatform.WATCH_1).CowNoti = null; // its config reply then has no CowNoti
		}
		SchoolCheckTimeFragment settings = openSettings();
		// The RFID switch turning on shows the config reply has been applied, so the check-in
		// switch is then read from that same reply.
		TestApp.waitFor(2, () -> settings.rfidSwitch.getSwitchStatus());
		assertFalse(settings.cowSwitch.getSwitchStatus());
		assertEquals("07:50", settings.enterTimeText.getText().toString());
	}

	@Test
	public void aSaveBeforeTheAlarmsAreLoadedClearsNone() throws Exception {
		SchoolCheckTimeFragment settings = openSettings();
		int before = platform.calls("GetDeviceDetial");
		synchronized (platform) { // a slow platform: the alarms are not loaded yet when save is tapped
			settings.rootView.findViewById(R.id.school_check_layout).performClick();
			// Runs the pending transaction so the alarm fragment is attached before its save
			// button is tapped.
			ShadowLooper.idleMainLooper();
			((AlarmSettingFragment) content()).rootView.findViewById(R.id.save_btn).performClick();
		}
		loaded(before); // back on the settings screen
		// The alarm load is answered only after the lock is released; the sleep gives a late save
		// time to show up before checking none was sent.
		TestApp.waitFor(10, () -> platform.calls("SHX520Getalarmclock") == 1);
		Thread.sleep(500);
		assertEquals(0, platform.calls("SHX5200SetAlarmclock"));
		assertEquals(6, platform.watch(WatchPlatform.WATCH_1).alarms.get(0).getInt("H"));
	}
}
