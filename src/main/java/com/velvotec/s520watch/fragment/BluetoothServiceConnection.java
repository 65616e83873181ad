/*
 * Connects the fragment to a service by wrapping the service's IBinder in a Messenger stored in
 * fragment.serviceMessenger, and sets that field back to null when the connection drops, so code
 * sending through it must check for null.
 */
package com.velvotec.s520watch.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class BluetoothServiceConnection implements ServiceConnection{
final MapFragment fragment;
BluetoothServiceConnection(MapFragment mapFragment) {
fragment=mapFragment;
}

@Override
public void onServiceDisconnected(ComponentName componentname) {
fragment.logger.warn("ServiceConnection", "--onServiceDisconnected--");
fragment.serviceMessenger = null;
}

@Override
public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
fragment.logger.info("ServiceConnection", "--onServiceConnected--");
fragment.serviceMessenger = new Messenger(ibinder);
}
}
