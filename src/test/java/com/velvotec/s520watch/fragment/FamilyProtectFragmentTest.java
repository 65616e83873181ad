/*
 * Drives the family-number screen through its UI under Robolectric, against the platform started
 * once per class and reset before each case. Setup seeds WATCH_1's SOS number, signs in, opens the
 * screen from row 2 of the main menu's list, and waits until the loaded numbers show that SOS
 * value. From that point every case starts from numbers the app has read. enter saves one number
 * through the popup and waits for exactly one more call of the named save method, a fresh
 * GetDeviceDetial load and the popup closing. The cases then compare the watch's state on the
 * platform with what the fragment reads back.
 */
package com.velvotec.s520watch.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.platform.WatchPlatform;
import com.velvotec.s520watch.platform.WatchState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FamilyProtectFragmentTest {
	private WatchPlatform platform;
	/**
	 * Platform-side state of WATCH_1: seeded before sign-in and read afterwards to see what the
	 * app saved.
	 */
	private WatchState watch;
	private FamilyProtectFragment family;

	/** Before the app's first start here: ManbuConfig reads "server.example" once. */
	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();
	}

	/** Opens the family numbers from the main screen's menu and waits for the numbers to load. */
	@Before
	public void open() throws Exception {
		platform = TestApp.reset();
		watch = platform.watch(WatchPlatform.WATCH_1);
		// Seeded before sign-in so the first detail load carries it; setup waits on it, and the
		// save case checks it keeps this value beside the saved numbers.
		watch.SOSNo = "110";
		MainActivity main = TestApp.signIn();
		// The menu acts on the current device, so sign-in must have set one first.
		TestApp.waitFor(30, () -> ManbuConfig.CurDevice != null);
		main.findViewById(R.id.more_window).performClick();
		((ListView) main.findViewById(R.id.listView_son)).performItemClick(null, 2, 2);
		// The fragment transaction is not applied at once, so the container is polled before its
		// fragment is cast.
		TestApp.waitFor(2, () -> main.getSupportFragmentManager().findFragmentById(R.id.activity_container) instanceof FamilyProtectFragment);
		family = (FamilyProtectFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
		// numbers[2] holding the seeded SOS value shows the detail load has been applied, so saves
		// start from loaded values.
		TestApp.waitFor(10, () -> "110".equals(family.numbers[2]));
	}

	/** Taps a number's button, types the number in the popup and confirms; waits until the reload after it. */
	private void enter(int button, String number, String method) throws Exception {
		// Both counts are taken before the tap, so the wait can tell this save and the reload
		// after it from earlier calls.
		int before = platform.calls(method), loads = platform.calls("GetDeviceDetial");
		family.getView().findViewById(button).performClick();
		// The button must open the edit popup before anything can be typed.
		assertTrue(family.editPopup.isShowing());
		family.numberInput.setText(number);
		family.confirmButton.performClick();
		// The wait needs all three: one new save call, a later detail load, and the popup closed.
		TestApp.waitFor(10, () -> platform.calls(method) == before + 1 && platform.calls("GetDeviceDetial") > loads
				&& !family.editPopup.isShowing());
		// let the reload's answer land: one arriving while the next popup is open replaces what was typed there
		final int[] steps = {0};
		// The counter lives in an array so the lambda may change it; the condition is true only on
		// its eleventh evaluation, so at least ten polls pass.
		TestApp.waitFor(3, () -> ++steps[0] > 10);
	}

	@Test
	public void numbersAreSavedKeepingTheOthersAndReadBack() throws Exception {
		// Slot 1 and the listen number go through different methods; the checks below also show
		// the untouched SOS number kept its seeded value.
		enter(R.id.btnNumber1, "13800000001", "SHX520SetManyPhoneConfig");
		enter(R.id.btnListen, "13900000009", "SHC458VheLqkcmdZx");
		assertEquals("13800000001", watch.ButtonNo1);
		assertEquals("110", watch.SOSNo);
		assertEquals("13900000009", watch.ListenNo);
		// The listen request must name the watch the app is signed in with.
		assertEquals(WatchPlatform.WATCH_1, platform.lastRequest("SHC458VheLqkcmdZx").getString("Serialnumber"));

		// numbers[3] shows the listen number once the reload after the last save has been applied.
		TestApp.waitFor(5, () -> "13900000009".equals(family.numbers[3]));
		family.getView().findViewById(R.id.btnNumber1).performClick();
		// Reopening slot 1 must prefill the popup with the saved number.
		assertEquals("13800000001", family.numberInput.getText().toString());
	}

	@Test
	public void firewallIsSwitchedAndReadBack() throws Exception {
		View firewall = family.getView().findViewById(R.id.firewallSwitch);
		// The watch starts with the firewall off, so the first tap switches it on.
		assertFalse(family.firewallSwitch.getSwitchStatus());
		firewall.performClick();
		// Each switch is followed by one more GetSHX520_Config read, so the count goes from 1 to 2
		// here and to 3 below; the toast must match too.
		TestApp.waitFor(10, () -> platform.calls("GetSHX520_Config") == 2
				&& family.getString(R.string.fw_toast_switch_on).equals(ShadowToast.getTextOfLatestToast()));
		// The platform flag shows the save reached the watch; the switch state shows it was read
		// back.
		assertTrue(watch.Fanghuoqiang);
		assertTrue(family.firewallSwitch.getSwitchStatus());
		assertEquals(family.getString(R.string.fw_toast_switch_on), ShadowToast.getTextOfLatestToast());

		firewall.performClick();
		TestApp.waitFor(10, () -> platform.calls("GetSHX520_Config") == 3
				&& family.getString(R.string.fw_toast_switch_off).equals(ShadowToast.getTextOfLatestToast()));
		// The second tap turns both back off, and the count reaches 3.
		assertFalse(watch.Fanghuoqiang);
		assertFalse(family.firewallSwitch.getSwitchStatus());
	}
}
