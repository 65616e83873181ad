/*
 * Shows the no-device tip as a toast; TraceLoader posts it to the UI thread when the current
 * serial number is null or empty.
 */
package com.velvotec.s520watch.fragment;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.net.ToastUtil;

class NoDeviceToast implements Runnable {

	final TraceLoader task;

	NoDeviceToast(TraceLoader task) {
		this.task = task;
	}

	@Override
	public void run() {
		String message = this.task.mapFragment.getResources().getString(
				R.string.tips_no_device);
		ToastUtil.show(this.task.mapFragment.activity, message);
	}
}
