package com.velvotec.s520watch.fragment;

import com.velvotec.s520watch.config.Api;

/**
 * Times out a pending single address query.
 */
class MapFragment$30 implements Runnable {

	final MapFragment mapFragment;

	MapFragment$30(MapFragment paramMapFragment) {
		this.mapFragment = paramMapFragment;
	}

	@Override
	public void run() {
		long l = ((Long) this.mapFragment.addressQueryIcon.getTag(2131230820))
				.longValue();
		// Runs only 120000 ms (two minutes) or more after the start time stored in the icon's tag;
		// then the query is sent again and polling is restarted.
		if (System.currentTimeMillis() - l >= 120000L) {
			this.mapFragment.addressQueryIcon.setTag(2131230901, Boolean.valueOf(false));
			this.mapFragment.addressQueryIcon.setTag(2131230902,
					Boolean.valueOf(false));
			this.mapFragment.progressText.showMessage(2131427478, 100L, null,
					false);
			this.mapFragment.apiExecutor.execute(Api.SHX520SigleAddressQuery);
			this.mapFragment.stopTimer2();
			this.mapFragment.startTimer();
			this.mapFragment.progressText.showMessage(2131427475, 0L, null, true);
			this.mapFragment.addressQueryIcon.clearAnimation();
		}
	}
}
