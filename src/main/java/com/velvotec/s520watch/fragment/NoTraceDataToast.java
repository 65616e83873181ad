/*
 * Shows the no-data-for-this-time tip as a toast; TraceLoader posts it to the UI thread when the
 * trace request returns null or an empty string.
 */
package com.velvotec.s520watch.fragment;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.net.ToastUtil;

class NoTraceDataToast implements Runnable {

	final TraceLoader task;

	NoTraceDataToast(TraceLoader task) {
		this.task = task;
	}

	@Override
	public void run() {
		String message = this.task.mapFragment.getResources().getString(
				R.string.no_data_current_time);
		ToastUtil.show(this.task.mapFragment.activity, message);
	}
}
