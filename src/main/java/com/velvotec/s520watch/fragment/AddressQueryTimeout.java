/*
 * Ends an address query once 120000 ms have passed since the start time stored in the query icon's
 * imageButton_location tag; a run before that time does nothing. On expiry it clears both radar
 * tags, shows the interruption and failure messages, cancels the pending query request and calls
 * stopTimer then startTimer.
 */
package com.velvotec.s520watch.fragment;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;

class AddressQueryTimeout implements Runnable {

	final MapFragment mapFragment;

	AddressQueryTimeout(MapFragment fragment) {
		this.mapFragment = fragment;
	}

	@Override
	public void run() {
		// The tag must already hold a Long; casting and unboxing a missing tag fails here.
		long startTime = ((Long) this.mapFragment.addressQueryIcon.getTag(R.id.imageButton_location))
				.longValue();
		if (System.currentTimeMillis() - startTime >= 120000L) {
			this.mapFragment.addressQueryIcon.setTag(R.id.im_radar_scan, Boolean.valueOf(false));
			this.mapFragment.addressQueryIcon.setTag(R.id.im_radar_dian,
					Boolean.valueOf(false));
			this.mapFragment.progressText.showMessage(R.string.tips_transmission_interrupted, 100L, null,
					false);
			this.mapFragment.apiRequester.cancelRequests(Api.SHX520SigleAddressQuery);
			this.mapFragment.stopTimer();
			this.mapFragment.startTimer();
			this.mapFragment.progressText.showMessage(R.string.tips_position_fail, 0L, null, true);
			this.mapFragment.addressQueryIcon.clearAnimation();
		}
	}
}
