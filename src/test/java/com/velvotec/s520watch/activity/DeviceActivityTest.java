/*
 * Robolectric tests for the watch settings screen, run against the in-process WatchPlatform. Each
 * test signs in, opens the screen from the main menu, works its views, and then checks what the
 * platform stored and what the screen shows. The platform's record for WATCH_1 is the shared
 * fixture. Its SOS number is seeded before sign-in, so open() can tell when the screen's first
 * load has filled the fields. Saves answer on background request threads, so a test waits for the
 * platform or for those threads before it asserts or ends.
 */
package com.velvotec.s520watch.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.platform.WatchPlatform;
import com.velvotec.s520watch.platform.WatchState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {
	/**
	 * Set again before each test; watch is this test's platform record for WATCH_1, which the
	 * settings screen reads and edits.
	 */
	private WatchPlatform platform;
	private WatchState watch;
	/**
	 * Stays open under device, so open() can be called a second time after device finishes.
	 */
	private MainActivity main;
	private DeviceActivity device;

	/** Before the app's first start here: ManbuConfig reads "server.example" once. */
	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();
	}

	@Before
	public void signIn() throws Exception {
		// reset() returns the platform this test talks to, so watch is fetched only after it.
		platform = TestApp.reset();
		watch = platform.watch(WatchPlatform.WATCH_1);
		// A known non-empty SOS number lets open() see the first load land; the save test also
		// checks that the number survives a save that leaves it untouched.
		watch.SOSNo = "110";
		main = TestApp.signIn();
		// Sign-in picks the watch in the background, so the screen is opened only after CurDevice
		// is set.
		TestApp.waitFor(30, () -> ManbuConfig.CurDevice != null);
		device = open();
	}

	/** Opens the settings screen from the main screen's menu and waits for its numbers. */
	private DeviceActivity open() throws Exception {
		// The menu must be opened before its rows can be clicked; row 6 opens the settings screen.
		main.findViewById(R.id.more_window).performClick();
		((ListView) main.findViewById(R.id.listView_son)).performItemClick(null, 6, 6);
		// follow returns the activity that main started; the cast fails if it is not the settings
		// screen.
		DeviceActivity opened = (DeviceActivity) TestApp.follow(main, 5);
		// Waits on both the SOS field matching the platform and a non-empty expiry date, so both
		// parts of the load have reached the screen.
		TestApp.waitFor(10, () -> opened.sosNoInput.getText().toString().equals(watch.SOSNo)
				&& text(opened, R.id.expire_date_textview).length() > 0);
		return opened;
	}

	private static String text(DeviceActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsVersionAndExpiryAndSavesNumbersReadBackOnReopen() throws Exception {
		// endsWith allows any label text before the version.
		assertTrue(text(device, R.id.textView_update_version).endsWith(" 1.0"));
		// The expiry date is shown as the platform's OutDatetime in yyyy-MM-dd form, after any
		// leading label.
		assertTrue(text(device, R.id.expire_date_textview).endsWith(new SimpleDateFormat("yyyy-MM-dd").format(watch.OutDatetime)));
		// The section is expanded before typing, as in the other save test.
		device.findViewById(R.id.layout_set_expand).performClick();
		device.buttonNo1Input.setText("13800000001");
		device.listenNoInput.setText("13900000009");
		device.findViewById(R.id.save_contact_number_button).performClick();
		// The save runs in the background, so the test waits for ListNo; ButtonNo1 and SOSNo are
		// checked after it has landed.
		TestApp.waitFor(10, () -> "13900000009".equals(watch.ListenNo));
		assertEquals("13800000001", watch.ButtonNo1);
		// SOSNo was not edited, so it must still be 110.
		assertEquals("110", watch.SOSNo);

		// Finishing and reopening makes the new screen read the numbers from the platform, not
		// from the old fields.
		device.finish();
		DeviceActivity again = open();
		assertEquals("13800000001", again.buttonNo1Input.getText().toString());
		assertEquals("13900000009", again.listenNoInput.getText().toString());
	}

	@Test
	public void savesNumbersWhileNoWatchIsChosen() throws Exception {
		ManbuConfig.CurDevice = null;// as before the map has chosen a watch
		// The count of loads taken before the save lets the later wait tell the save's reload
		// apart from earlier loads.
		int loads = platform.calls("GetDeviceDetial");
		device.findViewById(R.id.layout_set_expand).performClick();
		device.sosNoInput.setText("120");
		device.findViewById(R.id.save_contact_number_button).performClick();
		TestApp.waitFor(10, () -> "120".equals(watch.SOSNo));// the user's own watch, as the screen's load asks for
		// the save's answer reloads the numbers: the test ends once that answer has landed too
		TestApp.waitFor(10, () -> platform.calls("GetDeviceDetial") > loads && !requesting("GetDeviceDetial"));
		// Runs the main-thread work that the reload's answer posted, so the field shows the
		// reloaded value.
		ShadowLooper.idleMainLooper();
		assertEquals("120", device.sosNoInput.getText().toString());
	}

	/** Whether a request thread of this interface is still at work (the app names them "Screen[Interface]@time"). */
	private static boolean requesting(String api) {
		// Checks every live thread by name. contains() skips the screen-name prefix and the time
		// suffix, so any screen's request for api counts.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().contains("[" + api + "]@") && t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void renamesTheWatch() throws Exception {
		// A tap on the name label opens the rename popup.
		device.findViewById(R.id.device_set_name).performClick();
		assertTrue(device.renamePopup.isShowing());
		device.deviceNameInput.setText("Tom");
		// The submit button lives in the popup's content view, not in the activity's layout.
		device.renamePopup.getContentView().findViewById(R.id.subDeviceNameButton).performClick();
		TestApp.waitFor(10, () -> "Tom".equals(watch.DeviecName));
		// The in-memory current device takes the new name too; the main screen's title check below
		// depends on it.
		assertEquals("Tom", ManbuConfig.CurDevice.getDeviecName());
		assertEquals("Tom", text(device, R.id.device_set_name));
		assertFalse(device.renamePopup.isShowing());

		// back on the main screen, the map's title has the new name
		device.finish();
		// Takes main through being covered and resumed, so its title is read again.
		TestApp.coverAndReturn(main);
		assertEquals("Tom", ((TextView) main.findViewById(R.id.title_device_name)).getText().toString());
	}

	/**
	 * Fills both fields of the password popup and submits without waiting; callers check the
	 * outcome themselves.
	 */
	private void changePassword(String oldPassword, String newPassword) {
		device.findViewById(R.id.change_password_layout).performClick();
		((EditText) device.popupView.findViewById(R.id.old_password_input)).setText(oldPassword);
		((EditText) device.popupView.findViewById(R.id.new_password_input)).setText(newPassword);
		device.popupView.findViewById(R.id.subDeviceNameButton).performClick();
	}

	@Test
	public void changesPasswordThenRefusesTheOldOne() throws Exception {
		changePassword(WatchPlatform.PASSWORD, "654321");
		// The popup closing marks a successful change.
		TestApp.waitFor(10, () -> !device.passwordPopup.isShowing());
		// The new password must reach the platform account, the in-memory user, and both stored
		// preference entries.
		assertEquals("654321", platform.account(WatchPlatform.LOGIN_NAME).PassWord);
		assertEquals("654321", ManbuConfig.curUser.getPassWord());
		assertTrue(((String) device.readPreference("systemSet", "curUser")).contains("654321"));
		assertTrue(((String) device.readPreference("systemSet", "SimpleUserInfoList")).contains("654321"));

		// The old password is now wrong. The toast is already there without any wait, and the
		// UpdatePassword count stays at 1, so the screen refuses it without a second request.
		changePassword(WatchPlatform.PASSWORD, "777777");
		assertEquals(device.getString(R.string.old_password_is_no_right), ShadowToast.getTextOfLatestToast());
		assertTrue(device.passwordPopup.isShowing());
		assertEquals(1, platform.calls("UpdatePassword"));
	}

	@Test
	public void factoryResetAfterConfirmation() throws Exception {
		// The count of 0 checked next shows that this tap alone sends nothing; only the dialog's
		// positive button does.
		device.findViewById(R.id.factory_reset_layout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(0, platform.calls("SHX520Factory"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(10, () -> device.getString(R.string.modify_success).equals(ShadowToast.getTextOfLatestToast()));
		// After the reset the platform's watch has an empty SOS number, where signIn had set 110.
		assertEquals("", watch.SOSNo);
		// The reset request names the watch by its serial number.
		assertEquals(WatchPlatform.WATCH_1, platform.lastRequest("SHX520Factory").getString("Serialnumber"));
	}

	@Test
	public void feedbackWithEmptyTextIsRefused() throws Exception {
		device.findViewById(R.id.feedback_layout).performClick();
		FeedBackActivity feedback = (FeedBackActivity) TestApp.follow(device, 2);
		feedback.findViewById(R.id.submit_button).performClick();
		// Empty text is refused with a toast, and the screen stays open for another try.
		assertEquals(feedback.getString(R.string.feedback_isnull), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
	}
}
