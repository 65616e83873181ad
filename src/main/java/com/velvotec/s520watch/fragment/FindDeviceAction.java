/*
 * Asks the server to find the current device and shows the reply as a toast when the call
 * succeeds. On success and on failure alike, it passes FindDeviceButtonReset to postAfterMinDelay
 * with the construction start time and a 3000 ms minimum. The serial number comes from
 * ManbuConfig.CurDevice, which must be non-null when request runs.
 */
package com.velvotec.s520watch.fragment;

import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.net.ToastUtil;

import java.util.HashMap;

class FindDeviceAction extends ApiAction {

	final MapFragment mapFragment;
	private final long startTime;

	FindDeviceAction(MapFragment fragment,
			long startTime) {
		this.mapFragment = fragment;
		this.startTime = startTime;
	}

	@Override
	public Object request(int apiId) {
		return querySerial(apiId);
	}

	public String querySerial(int apiId) {
		HashMap params = new HashMap();
		params.put("Serialnumber",
				ManbuConfig.CurDevice.getSerialnumber());
		return this.mapFragment.serverApi.invokeWithMap(Api.getApi(apiId),
				params, String.class, this.mapFragment.activity);
	}

	@Override
	public void response(ReturnValue result) {
		if (result.isSuccess) {
			ToastUtil.show(this.mapFragment.activity, result.result
					.toString());
		}
		this.mapFragment.postAfterMinDelay(this.startTime, 3000L,
				new FindDeviceButtonReset(this));
	}
}
