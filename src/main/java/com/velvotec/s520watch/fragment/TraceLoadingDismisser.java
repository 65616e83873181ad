/*
 * Dismisses the fragment's loading dialog if one exists; TraceLoader posts it to the UI thread
 * whenever a trace load ends.
 */
package com.velvotec.s520watch.fragment;

class TraceLoadingDismisser implements Runnable {

	final TraceLoader task;

	TraceLoadingDismisser(TraceLoader task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (this.task.mapFragment.loadingDialog != null)
			this.task.mapFragment.loadingDialog.dismiss();
	}
}
