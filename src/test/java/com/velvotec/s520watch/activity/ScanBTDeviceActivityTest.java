/*
 * Tests the Bluetooth picker against Robolectric's shadow adapter. The bonded device is listed as
 * soon as the picker opens. The scan button starts discovery, and found-device broadcasts fill the
 * second list. Tapping a row there finishes the picker with RESULT_OK and that device's address.
 */
package com.velvotec.s520watch.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.platform.WatchPlatform;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanBTDeviceActivityTest {

	@BeforeClass
	public static void startPlatform() {
		WatchPlatform.start();// before the app reads "server.example": later classes share this sandbox
	}

	@Test
	public void listsBondedAndNewlyFoundDevicesAndReturnsTheChosenAddress() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// band is bonded and given to the adapter; phone is neither, so it is the only device that
		// belongs in the found list.
		BluetoothDevice band = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(band).setName("Band");
		shadowOf(band).setBondState(BluetoothDevice.BOND_BONDED);
		BluetoothDevice phone = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
		shadowOf(phone).setName("Phone");
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Collections.singleton(band)));

		ScanBTDeviceActivity picker = Robolectric.buildActivity(ScanBTDeviceActivity.class).setup().get();
		ListView paired = (ListView) picker.findViewById(R.id.paired_devices);
		ListView found = (ListView) picker.findViewById(R.id.new_devices);
		// Each row is the name and the address on two lines, for example "Band" then
		// "00:11:22:33:44:55".
		assertEquals("Band\n00:11:22:33:44:55", paired.getAdapter().getItem(0));
		picker.findViewById(R.id.button_scan).performClick();
		assertTrue(adapter.isDiscovering());
		for (BluetoothDevice device : new BluetoothDevice[] { band, phone }) {
			// Sent through the picker's own context so that its registered receiver gets each
			// broadcast.
			picker.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		}
		// The receiver runs on the main looper, so the list changes only after idling.
		ShadowLooper.idleMainLooper();
		// the bonded one stays out of the found list
		assertEquals(1, found.getAdapter().getCount());

		// Row 0 is phone, the only found device; its address must come back under the
		// "deviceaddress" extra.
		shadowOf(found).performItemClick(0);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("66:77:88:99:AA:BB", shadowOf(picker).getResultIntent().getStringExtra("deviceaddress"));
	}
}
