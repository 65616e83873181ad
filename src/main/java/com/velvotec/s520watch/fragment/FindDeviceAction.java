package com.velvotec.s520watch.fragment;

import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.net.ToastUtil;

import java.util.HashMap;

/**
 * Sends a request for the current device and, on success, shows the server's reply as a toast.
 */
class FindDeviceAction extends ApiAction {

	final MapFragment mapFragment;
	private final long timeout;

	FindDeviceAction(MapFragment paramMapFragment,
			long paramLong) {
		this.mapFragment = paramMapFragment;
		this.timeout = paramLong;
	}

	@Override
	public Object request(int paramInt) {
		return querySerial(paramInt);
	}

	public String querySerial(int paramInt) {
		HashMap localHashMap = new HashMap();
		// CurDevice must be set; a null CurDevice throws here.
		localHashMap.put("Serialnumber",
				ManbuConfig.CurDevice.getSerialnumber());
		return this.mapFragment.serverApi.invokeWithMap(Api.getApi(paramInt),
				localHashMap, String.class, this.mapFragment.activity);
	}

	@Override
	public void response(ReturnValue result) {
		if (result.isSuccess) {
			ToastUtil.show(this.mapFragment.activity, result.result
					.toString());
		}
		// The button is reset no sooner than 3000 ms after the given start time, whether or not
		// the request succeeded.
		this.mapFragment.postAfterMinDelay(this.timeout, 3000L,
				new FindDeviceButtonReset(this));
	}
}
