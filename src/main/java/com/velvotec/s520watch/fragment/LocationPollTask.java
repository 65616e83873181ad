/*
 * Fetches the current device and its location from the server on the timer's thread. A non-null
 * result replaces ManbuConfig.CurDevice, and PolledLocationDrawer is posted to the UI thread to
 * redraw. A null result keeps the old device and draws nothing.
 */
package com.velvotec.s520watch.fragment;

import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.MobileDevicAndLocation;

import java.util.HashMap;
import java.util.TimerTask;

class LocationPollTask extends TimerTask {

	final MapFragment mapFragment;

	LocationPollTask(MapFragment fragment) {
		this.mapFragment = fragment;
	}

	@Override
	public void run() {
		HashMap params = new HashMap();
		params.put(
				"Serialnumber",
				ManbuConfig.getCurDeviceSerialnumber());
		MobileDevicAndLocation location = this.mapFragment.serverApi
				.invokeWithMap(Api
						.getApi(Api.GetMobileDevicAndLocation),
						params, MobileDevicAndLocation.class,
						this.mapFragment.activity);
		if (location != null) {
			ManbuConfig.CurDevice = location;
			this.mapFragment.activity.runOnUiThread(new PolledLocationDrawer(this));
		}
	}
}
