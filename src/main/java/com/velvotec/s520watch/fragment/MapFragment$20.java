package com.velvotec.s520watch.fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

/**
 * A tap anywhere on the map closes the device marker's info window, if one is open.
 */
class MapFragment$20 implements AMap.OnMapClickListener{
final MapFragment fragment;

MapFragment$20(MapFragment mapfragment) {
fragment=mapfragment;
}

@Override
public void onMapClick(LatLng latlng) {
if (fragment.deviceMarker != null && fragment.deviceMarker.isInfoWindowShown())
fragment.deviceMarker.hideInfoWindow();
}
}
