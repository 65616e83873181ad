/*
 * Slide callback for BluetoothDeviceAdapter: when a row's slide state changes, it closes the row
 * the adapter last recorded as open, and it records the row once it opens fully.
 */
package com.velvotec.s520watch.adapter;

import android.view.View;

import com.velvotec.s520watch.view.SlideView;

class AdapterSlideListener implements SlideView.OnSlideListener {
	
	final BluetoothDeviceAdapter adapter;

	AdapterSlideListener(BluetoothDeviceAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
	@Override
	public void onSlideChanged(View v, int status) {
		if (this.adapter.currentSlide != null && this.adapter.currentSlide != v) {
			this.adapter.currentSlide.shrink();
		}
		// status 2: the slide has been fully opened
		if (status == SLIDE_STATUS_ON) {
			this.adapter.currentSlide = (SlideView) v;
		}
	}
}
