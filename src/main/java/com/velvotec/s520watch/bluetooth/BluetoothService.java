/*
 * Bound service that keeps a single socket reference for an RFCOMM link. Messenger messages are
 * handled on the main thread. connect closes the old socket, records the new target and opens the
 * socket on its own thread, which then reads until the link ends. Each change is broadcast both as
 * ACTION_STATE with a state extra and as a specific action. The device field marks the current
 * target, so onLinkLost can ignore threads whose target was replaced.
 */
package com.velvotec.s520watch.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 蓝牙防丢服务：与手表保持一条蓝牙(SPP)连接，连接状态以广播通知界面。
 * 通过Messenger绑定：4081 连接消息中Bundle "device"给出的设备，4082 断开当前连接。
 */
public class BluetoothService extends Service {
	private static final String TAG = "BluetoothService";
	public static final String ACTION_STATE = "com.velvotec.s520watch.bluetooth.ACTION_STATE";
	public static final String ACTION_CONNECTED = "com.velvotec.s520watch.bluetooth.ACTION_CONNECTED";
	public static final String ACTION_DISCONNECTING = "com.velvotec.s520watch.bluetooth.ACTION_DISCONNECTING";
	public static final String ACTION_DISCONNECTED = "com.velvotec.s520watch.bluetooth.ACTION_DISCONNECTED";
	public static final String ACL_OK = "com.velvotec.s520watch.bluetooth.ACL_OK";
	public static final String ACL_REQUEST = "com.velvotec.s520watch.bluetooth.ACL_REQUEST";
	public static final String ACL_FAIL = "com.velvotec.s520watch.bluetooth.ACL_FAIL";
	public static final String EXTRA_DEVICE = BluetoothDevice.EXTRA_DEVICE;
	/** ACTION_STATE的"state"值 */
	public static final int STATE_NONE = 0, STATE_CONNECTING = 2, STATE_CONNECTED = 3;
	public static final int MSG_CONNECT = 4081;
	public static final int MSG_DISCONNECT = 4082;
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Guarded by this service's monitor; it is set only after a connect succeeds and cleared on
	 * close or link loss.
	 */
	private BluetoothSocket socket;
	private BluetoothDevice device;
	/**
	 * broadcastState is the only writer, so this is the last broadcast state.
	 */
	private int state = STATE_NONE;

	/**
	 * The handler runs on the main looper, so client connect and disconnect requests are handled
	 * one at a time.
	 */
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CONNECT:
				// A message with no device in its data bundle is ignored.
				BluetoothDevice target = msg.getData().getParcelable("device");
				if (target != null) connect(target);
				break;
			case MSG_DISCONNECT:
				disconnect();
				break;
			default:
				// 其他命令：回报当前连接状态
				broadcastState(state, device);
				break;
			}
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onDestroy() {
		close();
		super.onDestroy();
	}

	private void broadcastState(int newState, BluetoothDevice dev) {
		// Updated before broadcasting, so a later status query reports the same value.
		state = newState;
		Intent intent = new Intent(ACTION_STATE);
		intent.putExtra("state", newState);
		if (dev != null) intent.putExtra(EXTRA_DEVICE, dev);
		sendBroadcast(intent);
	}

	private void broadcast(String action, BluetoothDevice dev) {
		Intent intent = new Intent(action);
		if (dev != null) intent.putExtra(EXTRA_DEVICE, dev);
		sendBroadcast(intent);
	}

	/**
	 * Closing first drops any existing socket. Its reader thread then calls onLinkLost, which
	 * returns early when device already refers to a different object.
	 */
	synchronized void connect(final BluetoothDevice target) {
		close();
		device = target;
		broadcast(ACL_REQUEST, target);
		broadcastState(STATE_CONNECTING, target);
		new Thread("bluetooth connect") {
			@Override
			public void run() {
				BluetoothSocket s = null;
				try {
					BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
					// Discovery is stopped first, because an ongoing discovery slows a connection
					// attempt.
					if (adapter != null) adapter.cancelDiscovery();
					s = target.createRfcommSocketToServiceRecord(SPP_UUID);
					// Blocks until connected or failed, which is why this runs off the main
					// thread.
					s.connect();
				} catch (IOException | RuntimeException e) {
					Log.w(TAG, "connect failed: " + e);
					closeQuietly(s);
					// A failed attempt reports ACL_FAIL rather than ACTION_DISCONNECTED.
					onLinkLost(target, false);
					return;
				}
				// Stored under the lock, so that close() on another thread sees and closes this
				// socket.
				synchronized (BluetoothService.this) {
					socket = s;
				}
				broadcast(ACL_OK, target);
				broadcast(ACTION_CONNECTED, target);
				broadcastState(STATE_CONNECTED, target);
				read(s, target);
			}
		}.start();
	}

	/** 读取直到连接断开 */
	private void read(BluetoothSocket s, BluetoothDevice target) {
		try {
			InputStream in = s.getInputStream();
			byte[] buf = new byte[256];
			// Incoming bytes are discarded. The loop only detects the end of the link, when read
			// returns -1 or throws because the socket closed.
			while (in.read(buf) >= 0) {
			}
		} catch (IOException e) {
			Log.i(TAG, "link closed: " + e.getMessage());
		}
		onLinkLost(target, true);
	}

	private synchronized void onLinkLost(BluetoothDevice target, boolean wasConnected) {
		// A reference comparison, so reports from a thread whose target a newer connect replaced
		// are dropped.
		if (target != device) return; // 已被新的连接取代
		socket = null;
		broadcast(wasConnected ? ACTION_DISCONNECTED : ACL_FAIL, target);
		broadcastState(STATE_NONE, target);
	}

	synchronized void disconnect() {
		// ACTION_DISCONNECTING is sent only from the connected state. ACTION_DISCONNECTED then
		// comes from the reader thread through onLinkLost once the socket closes.
		if (device != null && state == STATE_CONNECTED) broadcast(ACTION_DISCONNECTING, device);
		close();
	}

	private synchronized void close() {
		// Neither broadcasts nor clears device; state changes come from onLinkLost.
		closeQuietly(socket);
		socket = null;
	}

	private static void closeQuietly(BluetoothSocket s) {
		if (s == null) return;
		try {
			// Close errors are only logged, so closeQuietly does not throw.
			s.close();
		} catch (IOException e) {
			Log.w(TAG, "close: " + e.getMessage());
		}
	}
}
