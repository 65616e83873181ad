/*
 * Loads the logged-in user's device details from the server and applies them to the map fragment:
 * a range circle, the work mode, four stored phone numbers and the Bluetooth button state. request
 * stores the fetched Device in mapFragment.currentDevice and also returns it. response takes the
 * geofence centre from the returned device, but the radius and configuration from currentDevice.
 */
package com.velvotec.s520watch.fragment;

import com.amap.api.maps.model.LatLng;
import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.Device;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.entity.SHX520Device_Config;
import com.velvotec.s520watch.entity.User;
import com.velvotec.s520watch.net.ServerApi;

import java.util.HashMap;

class DeviceDetailAction extends ApiAction {

	final MapFragment mapFragment;

	DeviceDetailAction(MapFragment fragment) {
		this.mapFragment = fragment;
	}

	@Override
	public Object request(int apiId) {
		return loadDevice(apiId);
	}

	/**
	 * With no user in either ManbuConfig or the activity cache, no request is made and the earlier
	 * currentDevice is returned unchanged, possibly null.
	 */
	public Device loadDevice(int apiId) {
		this.mapFragment.logger.info(
				"LoadDeviceDetailTask", "LoadDeviceDetailTask开始获取设备信息...");
		HashMap params = new HashMap();
		// The cached "curUser" object is written back to ManbuConfig, so later loads skip the
		// cache lookup.
		if (ManbuConfig.curUser == null) {
			ManbuConfig.curUser = ((User) this.mapFragment.activity
					.getCachedObject("curUser"));
		}

		if (ManbuConfig.curUser != null) {
			params.put("SerialNumber",
					ManbuConfig.curUser.getLoginName());
			this.mapFragment.currentDevice = ServerApi.getInstance()
					.invokeWithMap(Api.getApi(apiId), params,
							Device.class, this.mapFragment.activity);
		}
		return this.mapFragment.currentDevice;
	}

	@Override
	public void response(ReturnValue result) {
		Device device = (Device) result.result;
		this.mapFragment.logger.info(
				"loadDeviceDetail()", "获取完毕！result: " + device);
		if (result.isSuccess) {
			LatLng center = new LatLng(device.getGF_Offset_Lat(),
					device.getGF_Offset_Lng());
			// The circle is drawn only for a positive GF_Width on the returned device. Its radius
			// comes from currentDevice, and the 500 default applies only when currentDevice is
			// null.
			if (device.getGF_Width() > 0) {
				int radius = 500;
				if (this.mapFragment.currentDevice != null) {
					radius = this.mapFragment.currentDevice.getGF_Width();
				}
				MapFragment.drawRangeCircle(this.mapFragment, center, radius);
			}
			SHX520Device_Config config = this.mapFragment.currentDevice
					.getSHX520Device_Config();
			boolean hasConfig = config != null;

			if (hasConfig) {
				ManbuConfig.switchWorkMode(this.mapFragment.activity,
						config.getWorkMode());
			}
			// Slots 0 to 3 receive button 1, button 2, the SOS number and the listen number. Each
			// slot gets an empty string when there is no configuration or the number is null, so
			// no slot is left null.
			this.mapFragment.numberSlots[0] = (
					(hasConfig) && (config.getButtonNo1() != null) ? config
					.getButtonNo1() : "");
			this.mapFragment.numberSlots[1] = (
					(hasConfig) && (config.getButtonNo2() != null) ? config
					.getButtonNo2() : "");
			this.mapFragment.numberSlots[2] = (
					(hasConfig) && (config.getSOSNo() != null) ? config
					.getSOSNo() : "");
			this.mapFragment.numberSlots[3] = (
					(hasConfig) && (config.getListenNo() != null) ? config
					.getListenNo() : "");
			// While the number popup is open, the edit field's Integer tag, one of four drawable
			// ids, chooses which refreshed slot replaces the text on screen. An unmatched tag
			// leaves selectedNumber as it was, and that older value is set again.
			if ((this.mapFragment.numberEditPopup != null)
					&& (this.mapFragment.numberEditPopup.isShowing())) {
				switch (((Integer) this.mapFragment.numberEdit.getTag())
						.intValue()) {
				case R.drawable.dad:
					this.mapFragment.selectedNumber = this.mapFragment.numberSlots[0];
					break;
				case R.drawable.mum:
					this.mapFragment.selectedNumber = this.mapFragment.numberSlots[1];
					break;
				case R.drawable.sos:
					this.mapFragment.selectedNumber = this.mapFragment.numberSlots[2];
					break;
				case R.drawable.listen:
					this.mapFragment.selectedNumber = this.mapFragment.numberSlots[3];
					break;
				}

				this.mapFragment.numberEdit
						.setText(this.mapFragment.selectedNumber);
			}
			// This runs only in MODE_DEFAULT with a configuration. The exact string "true" shows
			// the on image and tags true; anything else, null included, shows the off image and
			// tags false.
			if ((this.mapFragment.mode == MapFragment.MODE_DEFAULT) && (hasConfig)) {
				String bluetoothState = config.getBluetoothState();
				if ("true".equals(bluetoothState)) {
					this.mapFragment.modeButtonOne
							.setBackgroundResource(R.drawable.bluetee_btn_1);
					this.mapFragment.modeButtonOne.setTag(R.id.imageButton_bluetooth, Boolean
							.valueOf(true));
				} else {
					this.mapFragment.modeButtonOne
							.setBackgroundResource(R.drawable.bluetee_btn_0);
					this.mapFragment.modeButtonOne.setTag(R.id.imageButton_bluetooth, Boolean
							.valueOf(false));
				}
			}
		}
	}
}
