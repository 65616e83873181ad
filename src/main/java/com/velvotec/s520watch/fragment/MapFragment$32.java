package com.velvotec.s520watch.fragment;

import com.velvotec.s520watch.config.Api;

/**
 * Starts recording once the time stored in the button's tag has been reached.
 */
class MapFragment$32 implements Runnable {

	final MapFragment mapFragment;

	MapFragment$32(MapFragment paramMapFragment) {
		this.mapFragment = paramMapFragment;
	}

	@Override
	public void run() {
		long l = ((Long) this.mapFragment.recordButton.getTag(2131427479)).longValue();
		// The difference is at least zero whenever the stored time is not in the future, so a past
		// or current time starts recording on the first run.
		if (System.currentTimeMillis() - l >= 0L) {
			this.mapFragment.recordButton.setTag(2131230822, Boolean.valueOf(false));
			this.mapFragment.progressText.showMessage(2131427478, 0L, null,
					true);
			this.mapFragment.apiExecutor.execute(Api.SHX520StartRecord);
			this.mapFragment.recordAnimation.stop();
		}
	}
}
