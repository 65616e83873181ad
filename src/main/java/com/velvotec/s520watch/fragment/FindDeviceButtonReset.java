/*
 * Restores the find button's find_btn_0 image and shows the closed-search text through the map
 * fragment of the action that created it.
 */
package com.velvotec.s520watch.fragment;
import com.velvotec.s520watch.R;


class FindDeviceButtonReset implements Runnable {

	final FindDeviceAction task;

	FindDeviceButtonReset(FindDeviceAction task) {
		this.task = task;
	}

	@Override
	public void run() {
		this.task.mapFragment.modeButtonTwo
				.setBackgroundResource(R.drawable.find_btn_0);
		this.task.mapFragment.progressText
				.showText(this.task.mapFragment.getResources()
						.getString(R.string.device_close_search), 0L,
								null, true);
	}
}
