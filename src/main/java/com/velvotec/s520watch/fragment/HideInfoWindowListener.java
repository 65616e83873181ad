/*
 * Map tap handler that closes the device marker's info window when it is showing; with no marker
 * or no open window the tap does nothing.
 */
package com.velvotec.s520watch.fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

class HideInfoWindowListener implements AMap.OnMapClickListener{
final MapFragment fragment;

HideInfoWindowListener(MapFragment mapfragment) {
fragment=mapfragment;
}

@Override
public void onMapClick(LatLng latlng) {
if (fragment.deviceMarker != null && fragment.deviceMarker.isInfoWindowShown())
fragment.deviceMarker.hideInfoWindow();
}
}
