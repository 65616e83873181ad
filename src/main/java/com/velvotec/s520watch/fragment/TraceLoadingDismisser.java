package com.velvotec.s520watch.fragment;

/**
 * Dismisses the loading dialog, if present, after the trace fetch ends.
 */
class TraceLoadingDismisser implements Runnable {

	final TraceLoader task;

	TraceLoadingDismisser(TraceLoader paramTask) {
		this.task = paramTask;
	}

	@Override
	public void run() {
		if (this.task.mapFragment.loadingDialog != null)
			this.task.mapFragment.loadingDialog.dismiss();
	}
}
