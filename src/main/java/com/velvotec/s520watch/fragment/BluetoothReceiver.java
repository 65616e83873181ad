/*
 * Reacts to Bluetooth adapter, device and BluetoothService broadcasts for MapFragment by updating
 * a ProgressTextView and the pairing popup's device lists. The fragment's bluetoothStarted flag
 * chooses the route. When it is false, text goes to the popup's ProgressTextView and discovery,
 * bond and connection broadcasts are processed. When it is true, most of those are skipped and
 * only the map's progressText reacts. The action is tested by three separate if-chains, so one
 * intent can match a branch in each.
 */
package com.velvotec.s520watch.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.bluetooth.BluetoothService;
import com.velvotec.s520watch.net.ToastUtil;
import com.velvotec.s520watch.view.ProgressTextView;

import java.util.Set;

class BluetoothReceiver extends BroadcastReceiver
{
	final MapFragment fragment;
	
	BluetoothReceiver(MapFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		ProgressTextView progressText = fragment.progressText;
		String action = intent.getAction();
		if (!fragment.bluetoothStarted)
		{
			// With bluetoothStarted false, bluetoothPopup is dereferenced here and below, so the
			// popup must already exist.
			progressText = fragment.bluetoothPopup.getProgressText();
		}

		// 蓝牙搜索过程
		// 发现新设备
		if (BluetoothDevice.ACTION_FOUND.equals(action)
				&& !fragment.bluetoothStarted)
		{
			// 获取设备对象
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			Set<BluetoothDevice> bonded = fragment.bluetoothAdapter
					.getBondedDevices(); // 获取所有已配对的设备
			// A found device that is already bonded goes to the slidable (paired) list.
			for (BluetoothDevice other : bonded)
			{
				if (other.getAddress().equals(device.getAddress()))
				fragment.bluetoothPopup.addSlidableDevice(other);
			}
			// 如果新添加设备列表中既无该设备，也不在配对列表中
			if (!fragment.bluetoothPopup.isPlainDevice(device)
					&& !fragment.bluetoothPopup.isSlidableDevice(device))
			{
				// The check runs before addPlainDevice, so the found text reflects whether the
				// device was listed before this broadcast.
				progressText.showText(
						fragment.getResources().getString(
								R.string.found_bluetooth_device)
								+ device.getName(), true);
			}
			// addPlainDevice is called for every found device, whether bonded or already listed.
			fragment.bluetoothPopup.addPlainDevice(device);
			// 刷新设备列表
			fragment.bluetoothPopup.refreshDeviceLists();
		}

		// 连接蓝牙设备ACL链路
		else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action))
		{
			fragment.logger
					.debug(fragment.tag, "-----ACTION_ACL_CONNECTED----");
		}

		// 断开蓝牙设备ACL链路
		else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
		{
			fragment.logger.debug(fragment.tag,
					"-----ACTION_ACL_DISCONNECTED----");
		}

		// 配对状态更改
		else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)
				&& !fragment.bluetoothStarted)
		{
			fragment.logger.info(fragment.tag,
					"-----ACTION_BOND_STATE_CHANGED----");
			// 获得设备对象
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			String bondDevice = device.getName() + "\n" + device.getAddress();

			switch (device.getBondState())
			{

				case BluetoothDevice.BOND_BONDING:
				{
					fragment.logger.debug(fragment.tag, "正在配对......");
					progressText.setText(R.string.pairing);
					progressText.setAnimating(true);

					break;
				}

				// After a successful bond the code falls into the BOND_NONE check. The device is
				// then expected in the bonded set, so isBound becomes true and nothing is moved
				// back.
				case BluetoothDevice.BOND_BONDED:
				{
					progressText.showText(R.string.paired_success, false);
					fragment.bluetoothPopup.addSlidableDevice(device);
					fragment.bluetoothPopup.refreshDeviceLists();
					fragment.logger.debug(fragment.tag, "完成配对");
					// 继续执行下面的配对列表检查
				}
				case BluetoothDevice.BOND_NONE:
				{
					fragment.logger.debug(fragment.tag,
							"取消配对：" + device.getAddress());
					// 遍历配对设备列表，判断该MAC地址的设备是否存在于配对列表中
					Set<BluetoothDevice> bondedList = fragment.bluetoothAdapter
							.getBondedDevices();
					boolean isBound = false;
					for (BluetoothDevice bondedDevice : bondedList)
					{
						if (bondedDevice.getAddress().equals(
								device.getAddress()))
						{
							isBound = true;
							break;
						}
					}
					// 设备已不在配对列表中且serviceBound为真时，移回未配对列表
					if (!isBound && fragment.unpairRequested)
					{
						progressText.showText(R.string.cancel_paired_device, true);
						fragment.bluetoothPopup.moveToPlain(device);
						fragment.bluetoothPopup.refreshDeviceLists();
						fragment.unpairRequested = false;
					}
					break;
				}
				default:
				{
					break;
				}
			}
		}

		// 蓝牙搜索结束
		if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)
				&& !fragment.bluetoothStarted)
		{
			progressText.showText(R.string.scan_finish, false);
		}

		// 开始寻找设备
		else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
		{
			progressText.setText(R.string.scanning);
			progressText.setAnimating(true);
		}
		// 配对请求不做处理
		else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action))
		{
		}

		// 蓝牙连接状态更改
		else if (BluetoothService.ACTION_STATE.equals(action))
		{
			// -1 is the fallback when the extra is missing. It lands in the default case and does
			// nothing.
			int state = intent.getIntExtra("state", -1);
			// 获得设备对象
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
			switch (state)
			{
			// 已经连接
				case BluetoothService.STATE_CONNECTED:
				{
					fragment.logger.info(fragment.tag,
							"has connected: " + device.getName());
					// This branch and the ACTION_CONNECTED branch below run the same steps: mark
					// the device selected, refresh the lists, show success text, queue the
					// connected-to name with a delay argument of 3000, and toast.
					fragment.bluetoothPopup.showSelectedDevice(device);
					fragment.bluetoothPopup.refreshDeviceLists();
					progressText.setText(R.string.connection_success);
					progressText.showText(R.string.connection_success, false);
					progressText
							.showTextDelayed(
									fragment.getResources().getString(
											R.string.has_connected_to)
											+ device.getName(), 3000, null,
									false);
					ToastUtil.show(context, R.string.connection_success);
					break;
				}
				// 其他状态
				default:
				{
					break;
				}
			}
		}

		else if (BluetoothService.ACTION_CONNECTED.equals(action)
				&& !fragment.bluetoothStarted)
		{
			// 获得设备对象
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
			fragment.logger.info(fragment.tag,
					"has connected: " + device.getName());
			fragment.bluetoothPopup.showSelectedDevice(device);
			fragment.bluetoothPopup.refreshDeviceLists();
			progressText.setText(R.string.connection_success);
			progressText.showText(R.string.connection_success, false);
			progressText.showTextDelayed(
					fragment.getResources().getString(R.string.has_connected_to)
							+ device.getName(), 3000, null, false);
			ToastUtil.show(context, R.string.connection_success);
		}

		else if (BluetoothService.ACTION_DISCONNECTING.equals(action)
				&& !fragment.bluetoothStarted)
		{
			// 获得设备对象
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
			// The disconnecting and disconnected branches differ only in the second showText
			// argument and in that the latter also refreshes the lists.
			progressText.showText(R.string.disConnected_device, true);
			fragment.bluetoothPopup.clearSelectedDevice(device);
			fragment.logger.info(fragment.tag,
					"setText disconnect bt name: " + device.getName());
		}

		else if (BluetoothService.ACTION_DISCONNECTED.equals(action)
				&& !fragment.bluetoothStarted)
		{
			// 获得设备对象
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothService.EXTRA_DEVICE);
			progressText.showText(R.string.disConnected_device, false);
			fragment.bluetoothPopup.clearSelectedDevice(device);
			fragment.bluetoothPopup.refreshDeviceLists();
			fragment.logger.info(fragment.tag,
					"setText disconnect bt name: " + device.getName());
		}

		// 蓝牙状态改变
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
		{

			fragment.logger.info(fragment.tag,
					"-----ACTION_STATE_CHANGED----");
			// Reads the adapter's current getState() rather than an intent extra, so turning-on
			// and turning-off states match neither test.
			if (fragment.bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF)
			{
				if (!fragment.bluetoothStarted)
				{
					progressText.showText(R.string.bluetooth_state_off, false);
					fragment.bluetoothPopup.clearDevices();
					fragment.bluetoothPopup.refreshDeviceLists();
				}
				else
				{
					progressText.showTextDelayed(R.string.bluetooth_state_off,
							2000, null, true);
				}
			}
			else if (fragment.bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)
			{
				if (!fragment.bluetoothStarted)
				{
					progressText.showText(R.string.bluetooth_state_on, false);
					// With the popup in charge, turning on restarts discovery so its lists fill
					// again after the off transition emptied them with clearDevices.
					fragment.bluetoothAdapter.startDiscovery();
				}
				else
				{
					progressText.showTextDelayed(R.string.bluetooth_state_on,
							2000, null, true);
				}
			}
		}
	}
	
}
