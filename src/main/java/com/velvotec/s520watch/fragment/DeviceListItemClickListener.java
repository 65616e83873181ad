/*
 * Item click handler for the device list popup: it takes the clicked device from
 * fragment.deviceAdapter, makes it current through ManbuConfig.switchDevice and shows its name.
 */
package com.velvotec.s520watch.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.MobileDevicAndLocation;

class DeviceListItemClickListener implements android.widget.AdapterView.OnItemClickListener{
final DevicePopupToggleListener owner;

DeviceListItemClickListener(DevicePopupToggleListener outer) {
owner=outer;
}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
MobileDevicAndLocation device = (MobileDevicAndLocation)owner.fragment.deviceAdapter.getItem(position);
ManbuConfig.switchDevice(owner.fragment.activity, device);
// The name is read back from ManbuConfig.CurDevice, so it shows whatever switchDevice stored.
owner.fragment.deviceNameText.setText(ManbuConfig.CurDevice.getDeviecName());
}
}
