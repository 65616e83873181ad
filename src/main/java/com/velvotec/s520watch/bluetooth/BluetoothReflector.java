/*
 * Looks up the public no-argument createBond or removeBond method on the given class, invokes it
 * on the device and returns its boolean result. Lookup or invocation failures propagate as
 * exceptions.
 */
package com.velvotec.s520watch.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 通过反射调用BluetoothDevice的隐藏方法（配对、解除配对）
 */
public class BluetoothReflector {

	/** 与设备配对 */
	public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
		Method createBond = btClass.getMethod("createBond");
		return (Boolean) createBond.invoke(device);
	}

	/** 解除与设备的配对 */
	public static boolean removeBond(Class<BluetoothDevice> btClass, BluetoothDevice device) throws Exception {
		Method removeBond = btClass.getMethod("removeBond");
		return (Boolean) removeBond.invoke(device);
	}
}
