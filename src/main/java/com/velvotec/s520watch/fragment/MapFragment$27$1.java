package com.velvotec.s520watch.fragment;

/**
 * Dismisses the loading dialog, if present, after the trace fetch ends.
 */
class MapFragment$27$1 implements Runnable {

	final MapFragment$27 task;

	MapFragment$27$1(MapFragment$27 paramTask) {
		this.task = paramTask;
	}

	@Override
	public void run() {
		if (this.task.mapFragment.loadingDialog != null)
			this.task.mapFragment.loadingDialog.dismiss();
	}
}
