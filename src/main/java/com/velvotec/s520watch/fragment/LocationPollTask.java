package com.velvotec.s520watch.fragment;

import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.MobileDevicAndLocation;

import java.util.HashMap;
import java.util.TimerTask;

/**
 * Timer task that polls the current device's location and hands it to the UI thread.
 */
class LocationPollTask extends TimerTask {

	final MapFragment mapFragment;

	LocationPollTask(MapFragment paramMapFragment) {
		this.mapFragment = paramMapFragment;
	}

	@Override
	public void run() {
		HashMap localHashMap = new HashMap();
		localHashMap.put(
				"Serialnumber",
				ManbuConfig.getCurDeviceSerialnumber());
		MobileDevicAndLocation localMobileDevicAndLocation = this.mapFragment.serverApi
				.invokeWithMap(Api
						.getApi(Api.GetMobileDevicAndLocation),
						localHashMap, MobileDevicAndLocation.class,
						this.mapFragment.activity);
		// A null reply keeps the previous CurDevice and skips the redraw.
		if (localMobileDevicAndLocation != null) {
			ManbuConfig.CurDevice = localMobileDevicAndLocation;
			this.mapFragment.activity.runOnUiThread(new PolledLocationDrawer(this));
		}
	}
}
