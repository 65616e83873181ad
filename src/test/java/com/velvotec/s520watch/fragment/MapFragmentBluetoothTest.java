/*
 * Tests the map screen's Bluetooth button and the pairing popup it leads to. on() reads the
 * button's Boolean tag, stored under the button's own id, and each tap is followed by a wait on
 * it. Turning on also starts the system Bluetooth settings for a result; once a result comes back
 * the popup shows and the adapter discovers. The popup case feeds ACTION_FOUND and
 * ACTION_BOND_STATE_CHANGED broadcasts through Robolectric's shadows and reads the names in the
 * paired and found lists.
 */
package com.velvotec.s520watch.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.platform.WatchPlatform;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch's Bluetooth through the map screen's button, and the phone's pairing popup it opens. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentBluetoothTest {
	private WatchPlatform platform;
	private MainActivity main;
	private MapFragment map;
	/**
	 * The Bluetooth image button; its tag under its own id holds the state on() reads.
	 */
	private View button;

	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();// before the app reads "server.example"
	}

	@Before
	public void setUp() {
		// Each case resets the platform but signs in by itself, so it can seed the watch before
		// the app loads it.
		platform = TestApp.reset();
	}

	/**
	 * Must run after any seeding: sign-in loads the details that give the button its first state.
	 */
	private void openMap() throws Exception {
		main = TestApp.signIn();
		map = (MapFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
		button = main.findViewById(R.id.imageButton_bluetooth);
	}

	@Test
	public void buttonShowsAndSwitchesTheWatchsBluetooth() throws Exception {
		synchronized (platform) {
			// Seeded on before sign-in, so the first wait sees the button on from the loaded
			// details.
			platform.watch(WatchPlatform.WATCH_1).BluetoothState = true;
		}
		openMap();
		TestApp.waitFor(10, () -> on());// GetDeviceDetial's BluetoothState

		button.performClick();
		TestApp.waitFor(10, () -> !on());
		// The platform flag follows the button, showing the switch reached the watch.
		assertFalse(platform.watch(WatchPlatform.WATCH_1).BluetoothState);

		button.performClick();
		TestApp.waitFor(10, () -> on());
		assertTrue(platform.watch(WatchPlatform.WATCH_1).BluetoothState);
		// After turning on, the next activity started for a result is the system Bluetooth
		// settings with request code 3822; the popup case answers it to get the popup shown.
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.intent.getAction());
		assertEquals(3822, settings.requestCode);
	}

	@Test
	public void aSwitchThePlatformRefusesTurnsTheButtonOff() throws Exception {
		synchronized (platform) {
			platform.watch(WatchPlatform.WATCH_1).BluetoothState = true;
		}
		openMap();
		TestApp.waitFor(10, () -> on());
		ManbuConfig.CurDevice.setSerialnumber("S520000009");// a watch the platform no longer has: it answers with an error
		button.performClick();
		TestApp.waitFor(10, () -> !on());
		// Only one switch call was made: the button turning off comes from the error answer, not
		// from a second request.
		assertEquals(1, platform.calls("SHX520BluetoothControl"));
	}

	@Test
	public void popupListsBondedAndFoundDevicesAndUnpairs() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice band = device("00:11:22:33:44:55", "Band", BluetoothDevice.BOND_BONDED);
		shadowOf(band).setCreatedBond(true);
		BluetoothDevice phone = device("66:77:88:99:AA:BB", "Phone", BluetoothDevice.BOND_NONE);
		// When the map opens, the band is the only device bonded on the phone.
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Collections.singleton(band)));

		openMap();
		button.performClick();
		// Nothing is seeded here, so this tap switches on and starts the settings.
		TestApp.waitFor(10, () -> on());
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		// A cancelled result is enough to bring up the popup.
		shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);// back from the settings
		TestApp.waitFor(10, () -> map.bluetoothPopup != null && map.bluetoothPopup.isShowing());
		// Showing the popup starts discovery on the adapter.
		assertTrue(adapter.isDiscovering());

		// The bonded band is reported as found too; the lists below show it under paired only, not
		// twice.
		found(band);
		found(phone);
		View popup = map.bluetoothPopup.getContentView();
		ViewGroup paired = (ViewGroup) popup.findViewById(R.id.ll_has_paired_device);
		ViewGroup others = (ViewGroup) popup.findViewById(R.id.ll_has_found_device);
		assertEquals("Band", names(paired));
		assertEquals("Phone", names(others));

		paired.getChildAt(0).findViewById(R.id.holder).performClick();// the row's slide action: unpair
		assertEquals(BluetoothDevice.BOND_NONE, band.getBondState());
		// The bonded set is emptied before the broadcast, so when the popup handles it the adapter
		// no longer lists the band.
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>());
		main.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, band));
		// Runs the receiver on the main looper before the lists are read.
		ShadowLooper.idleMainLooper();
		assertEquals("", names(paired));
		// The unpaired band is appended after the phone in the found list.
		assertEquals("Phone,Band", names(others));

		// closed, then opened again by the button: it lists what is found after that
		map.bluetoothPopup.dismiss();
		// Off and on again reopens the popup through the button; the switch on starts the settings
		// again, and the result is answered below.
		button.performClick();
		TestApp.waitFor(10, () -> !on());
		button.performClick();
		TestApp.waitFor(10, () -> on());
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		TestApp.waitFor(10, () -> map.bluetoothPopup.isShowing());
		found(device("CC:DD:EE:FF:00:11", "Tablet", BluetoothDevice.BOND_NONE));
		// The found list keeps its earlier rows after reopening and appends the new device.
		assertEquals("Phone,Band,Tablet", names(others));
	}

	private boolean on() {
		// Unboxing throws if the map screen has set no tag yet; the callers wait only after
		// sign-in.
		return (Boolean) button.getTag(R.id.imageButton_bluetooth);
	}

	private static BluetoothDevice device(String address, String name, int bondState) {
		// A shadow device with the given address; name and bond state are set through its shadow.
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(bondState);
		return device;
	}

	/** What the phone's Bluetooth reports while it discovers. */
	private void found(BluetoothDevice device) {
		// Sent through the main activity and run by idling the main looper, as a discovery report
		// would arrive.
		main.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		ShadowLooper.idleMainLooper();
	}

	private static String names(ViewGroup list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.bluetooth_device_name);
			// Joined with commas, empty for an empty list; rows Phone and Band give "Phone,Band".
			names.append(i == 0 ? "" : ",").append(name.getText());
		}
		return names.toString();
	}
}
