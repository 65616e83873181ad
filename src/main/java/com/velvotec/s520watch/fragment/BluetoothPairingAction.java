/*
 * Posts the current device's serial number with Flag true to the server and, on a successful
 * reply, makes sure the phone's Bluetooth adapter is on, builds the fragment's pairing popup if
 * needed, shows it centred over modeButtonOne and restarts device discovery. MapFragment holds all
 * the shared state: the popup, the adapter, the service messenger, and the bluetoothStarted and
 * unpairRequested flags that BluetoothReceiver reads when later broadcasts arrive.
 */
package com.velvotec.s520watch.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.bluetooth.BluetoothService;
import com.velvotec.s520watch.bluetooth.BluetoothReflector;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.net.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a request with Flag true and then opens the Bluetooth pairing popup.
 */
class BluetoothPairingAction extends ApiAction
{
	MapFragment fragment;

	BluetoothPairingAction(MapFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean isSuccessed(Object response)
	{
		// acceptResult always returns true, so any reply string, including null, is accepted by
		// this check.
		return acceptResult((String)response);
	}

	@Override
	public Object request(int apiId)
	{
		return sendRequest(apiId);
	}
	
	public String sendRequest(int apiId)
	{
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("Serialnumber", ManbuConfig
				.getCurDeviceSerialnumber());
		args.put("Flag", true);
		// Returns the raw reply as a String, which isSuccessed then hands to acceptResult.
		return fragment.serverApi.invokeWithMap(
				Api.getApi(apiId), args, String.class,
				fragment.activity);
	}
	public boolean acceptResult(String response)
	{
		return true;
	}
	@Override
	public void response(ReturnValue retval)
	{
		if (retval.isSuccess)
		{
			// 蓝牙未开启且启动失败
			if (!fragment.bluetoothAdapter.isEnabled()
					&& !fragment.bluetoothAdapter.enable())
			{
				ToastUtil.show(fragment.activity, "蓝牙启动失败!");
			}
			// 蓝牙已开启
			// 显示蓝牙连接界面
			else
			{
				// 如果窗口为空
				if (null == fragment.bluetoothPopup)
				{
					fragment.bluetoothPopup = new BluetoothPopupWindow(
							fragment, fragment.activity, LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT);
					// 事件监听器配置
					// 设置蓝牙昵称的点击事件
					fragment.bluetoothPopup
							.setNameClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									try
									{
										// Asks the bound service to disconnect by sending
										// MSG_DISCONNECT. If no messenger is bound, the tap does
										// nothing.
										if (fragment.serviceMessenger != null)
										{
											Message msg = Message.obtain();
											msg.what = BluetoothService.MSG_DISCONNECT;
											fragment.serviceMessenger.send(msg);
										}
									}
									catch (RemoteException e)
									{
										e.printStackTrace();
									}
								}
							});
					// 设置' 刷新/搜索'的点击事件
					fragment.bluetoothPopup
							.setActionListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// Cancelling first means a scan already in progress is
									// restarted rather than left running alongside.
									fragment.bluetoothAdapter
											.cancelDiscovery();
									fragment.bluetoothAdapter
											.startDiscovery();
								}
							});
					// 设置' 连接/断开'的点击事件----已配对设备
					fragment.bluetoothPopup
							.setConnectedClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									BluetoothDevice device = (BluetoothDevice) v
											.getTag();
									// The tapped device comes from the view's tag. It is stored in
									// devicesByIndex under 204, and the discoverable request uses
									// that same number as its request code. 500 is the requested
									// discoverable duration in seconds.
									Intent discoverable = new Intent(
											BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
									discoverable
											.putExtra(
													BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
													500);
									fragment.bluetoothPopup.devicesByIndex
											.append(204,
													device);
									fragment.startActivityForResult(
											discoverable,
											204);
								}
							});
					// 设置'解除配对'的点击事件----已配对设备
					fragment.bluetoothPopup
							.setSlideActionListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									BluetoothDevice device = (BluetoothDevice) v
											.getTag();
									try
									{
										// The reflective call's boolean result is stored in
										// unpairRequested. The bond-state receiver reads this flag to
										// decide whether to move the device back to the unpaired
										// list.
										fragment.unpairRequested = BluetoothReflector
												.removeBond(
														BluetoothDevice.class,
														device);
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							});
					// 设置' 配对/断开'的点击事件----未配对设备
					fragment.bluetoothPopup
							.setDiscoveredClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									BluetoothDevice device = (BluetoothDevice) v
											.getTag();
									// Same steps as the paired-device handler, but keyed and
									// requested under 255, so results for the two lists arrive
									// under different request codes.
									Intent discoverable = new Intent(
											BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
									discoverable
											.putExtra(
													BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
													500);
									fragment.bluetoothPopup.devicesByIndex
											.append(255,
													device);
									fragment.startActivityForResult(
											discoverable,
											255);
								}
							});
					fragment.bluetoothPopup.setFocusable(true);
					fragment.bluetoothPopup.setOutsideTouchable(true);
					fragment.bluetoothPopup
							.setBackgroundDrawable(fragment.getResources()
									.getDrawable(R.drawable.bluetooth_bg));
				}
				// 蓝牙消息此后显示在配对窗口中(每次打开都是)
				fragment.bluetoothStarted = false;
				fragment.bluetoothPopup.showAtLocation(
						fragment.modeButtonOne, Gravity.CENTER, 0, 0);
				// 重新开始搜索设备
				if (fragment.bluetoothAdapter.isDiscovering())
				{
					fragment.bluetoothAdapter.cancelDiscovery();
				}
				fragment.bluetoothAdapter.startDiscovery();
			}
		}
	}
	
}
