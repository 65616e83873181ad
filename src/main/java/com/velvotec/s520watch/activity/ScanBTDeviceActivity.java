package com.velvotec.s520watch.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.net.TextUtil;

import java.util.Set;

/**
 * Lists any paired devices and devices detected in the area after
 * discovery. When a device is chosen by the user, the MAC address of
 * the device is sent back to the parent Activity in the result Intent.
 */
public class ScanBTDeviceActivity extends Activity {
	// Member fields
	BluetoothAdapter bluetoothAdapter;
	ArrayAdapter<String> foundAdapter;
	private ArrayAdapter<String> pairedAdapter;

	// UI stuff
	/** Button to be used to scan for bluetooth base - Member Field */
	Button scanButton = null;

	/** ListView of paired devices - Member Field */
	private ListView pairedListView;
	/** ListView of found devices - Member Field */
	private ListView foundListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup the window
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.scanbutton);

		// Initialize the list view
		initViews();

		// Get the local Bluetooth bluetoothAdapter
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// If the adapter is null, finish this activity
		if (bluetoothAdapter == null) {
			finish();
			return;
		}

		// Get a set of currently paired devices and append to
		// 'pairedDevices'
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter
				.getBondedDevices();
		// Add previously paired devices to the array
		for (BluetoothDevice device : pairedDevices) {
			pairedAdapter.add(device.getName() + "\n"
					+ device.getAddress());
		}

		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		this.registerReceiver(discoveryReceiver, filter);

		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// One receiver handles both actions; it is registered twice with different filters.
		this.registerReceiver(discoveryReceiver, filter);
	}

	private void initViews() {
		scanButton = (Button) findViewById(R.id.button_scan);

		foundListView = (ListView) findViewById(R.id.new_devices);
		foundAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		foundListView.setAdapter(foundAdapter);
		foundListView.setOnItemClickListener(itemClickListener);

		pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		pairedListView.setAdapter(pairedAdapter);
		pairedListView.setOnItemClickListener(itemClickListener);

		// Initialize the button to perform device discovery
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startScan();
			}
		});
	}

	final void startScan() {
		// Disable the button while scanning
		scanButton.setEnabled(false);
		// Indicate scanning in the title
		setTitle(R.string.scanning);

		// If we're already discovering, stop it
		if (bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}

		// Request discover from BluetoothAdapter
		if (!bluetoothAdapter.startDiscovery()) {
			// Discovery did not start (Bluetooth is off, say), so no finished broadcast will come
			scanButton.setEnabled(true);
			setTitle(R.string.select_device);
		}
	}

	private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Devices that are already paired are left out, since they appear in the paired
				// list.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					foundAdapter.add(device.getName() + "\n"
							+ device.getAddress());
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				// The button disabled in startScan is turned back on only when the finished
				// broadcast arrives.
				scanButton.setEnabled(true);
				setTitle(R.string.select_device);

			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			// Cancel discovery
			bluetoothAdapter.cancelDiscovery();

			// Get the device MAC address, which is the last 17 chars in
			// the View
			String info = ((TextView) v).getText().toString();
			// Each row is "name\naddress", and an address like 00:11:22:33:44:55 is 17 characters,
			// so it is taken from the end.
			String address = TextUtil.tail17(info);
			Intent intent = new Intent();
			intent.putExtra("deviceaddress", address);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Make sure we're not doing discovery anymore
		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();

			// Unregister broadcast listeners, registered only when an adapter exists
			this.unregisterReceiver(discoveryReceiver);
		}
	}
}
