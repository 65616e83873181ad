/*
 * Callback run after devices load: it shows the current device's name and refreshes the map
 * marker, creating the red marker icons on first use.
 */
package com.velvotec.s520watch.fragment;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.ManbuConfig;

 class DeviceLoadedCallback   implements BaseFragment.ActionCallBack{
final MapFragment fragment;

DeviceLoadedCallback(MapFragment mapfragment) {
fragment=mapfragment;
}

@Override
public boolean onAction() {
 boolean flag;
 flag = true;
 // A hidden fragment returns true without touching any view; a missing current device is the only
 // case that returns false.
 if (fragment.isHidden())
 return flag;
 if (ManbuConfig.CurDevice == null)
 {
 flag = false;
 return flag;
 }
 fragment.deviceNameText.setText(ManbuConfig.CurDevice.getDeviecName());
 fragment.logger.debug("ActionCallBack", "\u8BBE\u5907\u52A0\u8F7D\u6210\u529F!");
 // When the control panel's tag under layout_sliding_map is true, the name is shown but the marker
 // refresh is skipped.
 if ((Boolean)fragment.controlPanel.getTag(R.id.layout_sliding_map)) return flag;
 // Icons are added only while the list is empty, so repeated calls never duplicate them.
 if (fragment.markerIcons.size() == 0)
 {
 fragment.markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.mark_red_1));
 fragment.markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.mark_red_2));
 fragment.markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.mark_red_3));
 fragment.markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.mark_red_4));
 }
 fragment.refreshMarker();
 return flag;
}
}
