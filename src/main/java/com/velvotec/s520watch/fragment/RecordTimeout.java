package com.velvotec.s520watch.fragment;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;

/**
 * Ends a recording once the time stored in the button's tag has been reached: the button is reset,
 * the interruption is shown and the start-record request is cancelled.
 */
class RecordTimeout implements Runnable {

	final MapFragment mapFragment;

	RecordTimeout(MapFragment fragment) {
		this.mapFragment = fragment;
	}

	@Override
	public void run() {
		// The tag under R.string.tips_recored_prepare must hold a Long; a missing tag fails
		// unboxing.
		long startTime = ((Long) this.mapFragment.recordButton.getTag(R.string.tips_recored_prepare)).longValue();
		// The difference is at least zero whenever the stored time is not in the future, so a past
		// or current time ends the recording on the first run.
		if (System.currentTimeMillis() - startTime >= 0L) {
			this.mapFragment.recordButton.setTag(R.id.imageButton_recored, Boolean.valueOf(false));
			this.mapFragment.progressText.showMessage(R.string.tips_transmission_interrupted, 0L, null,
					true);
			// Cancelling the start-record request means a late reply cannot continue the
			// recording.
			this.mapFragment.apiRequester.cancelRequests(Api.SHX520StartRecord);
			this.mapFragment.recordAnimation.stop();
		}
	}
}
