package com.velvotec.s520watch.fragment;

/**
 * Resets the second mode button and shows a status text.
 */
class MapFragment$29$1 implements Runnable {

	final MapFragment$29 task;

	MapFragment$29$1(MapFragment$29 paramTask) {
		this.task = paramTask;
	}

	@Override
	public void run() {
		this.task.mapFragment.modeButtonTwo
				.setBackgroundResource(2130837581);
		this.task.mapFragment.progressText
				.showText(this.task.mapFragment.getResources()
						.getString(2131427431), 0L,
								null, true);
	}
}
