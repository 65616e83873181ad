/*
 * Sends one address query for the current device and updates the map fragment's query icon and
 * progress messages from the reply. request calls the server with the device serial number.
 * isSuccessed accepts a reply only when the inherited check passes and the reply is exactly "0".
 * response acts on that verdict: on success it sets the icon's im_radar_dian tag to true, and
 * PolledLocationDrawer later reads that tag to report the outcome. On failure it stops the icon's
 * animation and clears both radar tags.
 */
package com.velvotec.s520watch.fragment;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.ReturnValue;

import java.util.HashMap;

class AddressQueryAction extends ApiAction {

	final MapFragment mapFragment;

	AddressQueryAction(MapFragment fragment) {
		this.mapFragment = fragment;
	}

	@Override
	public boolean isSuccessed(Object result) {
		return isOkResult((String) result);
	}

	@Override
	public Object request(int apiId) {
		return queryStatus(apiId);
	}

	/**
	 * Sends a one-entry map keyed "Serialnumber" and returns the server's reply as a String, which
	 * response treats as possibly null.
	 */
	public String queryStatus(int apiId) {
		HashMap params = new HashMap();
		params.put("Serialnumber",
				ManbuConfig.getCurDeviceSerialnumber());
		return this.mapFragment.serverApi.invokeWithMap(Api.getApi(apiId),
				params, String.class, this.mapFragment.activity);
	}

	/**
	 * The reply "1", a null reply and any text other than "0" count as failure.
	 */
	public boolean isOkResult(String result) {
		return (super.isSuccessed(result)) && ("0".equals(result));
	}

	@Override
	public void response(ReturnValue result) {
		String reply = (String) result.result;
		if (result.isSuccess) {
			// PolledLocationDrawer reads this true tag once the query-done icon is GONE and then
			// shows the success messages instead of the failure one.
			this.mapFragment.addressQueryIcon.setTag(R.id.im_radar_dian, Boolean.valueOf(true));
			// 服务器接受后才隐藏定位图标: 在此之前返回的轮询结果不判定这次定位
			this.mapFragment.locatedView.setVisibility(android.view.View.GONE);
		} else {
			this.mapFragment.addressQueryIcon.clearAnimation();
			// The query is over, also when its animation never started to report its end
			this.mapFragment.addressQueryIcon.setTag(R.id.im_radar_scan, Boolean.valueOf(false));
			this.mapFragment.addressQueryIcon.setTag(R.id.im_radar_dian, Boolean.valueOf(false));
			// A null reply shows the device-offline tip at once and the position-failure tip after
			// 1000 ms. A reply of "1" shows the data-operation failure first, then the same
			// position tip. Any other failed reply shows no message.
			if (result.result == null) {
				this.mapFragment.progressText.showMessage(R.string.tips_device_no_online,
						0L, null, false);
				this.mapFragment.progressText.showMessage(R.string.tips_position_fail,
						1000L, null, true);
			} else if ("1".equals(reply)) {
				this.mapFragment.progressText.showMessage(R.string.tips_data_operation_fail, 0L, null,
						false);
				this.mapFragment.progressText.showMessage(R.string.tips_position_fail, 1000L, null,
						true);
			}
		}
	}
}
