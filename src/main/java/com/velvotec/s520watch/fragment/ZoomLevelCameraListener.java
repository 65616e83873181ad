/*
 * Keeps fragment.zoomLevel equal to the map camera's zoom, updating it both while the camera moves
 * and when the move finishes, so it stays current during gestures.
 */
package com.velvotec.s520watch.fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

class ZoomLevelCameraListener implements AMap.OnCameraChangeListener{
final MapFragment fragment;

ZoomLevelCameraListener(MapFragment mapfragment) {
    fragment=mapfragment;
}

@Override
public void onCameraChangeFinish(CameraPosition cameraposition) {
fragment.zoomLevel = cameraposition.zoom;
}

@Override
public void onCameraChange(CameraPosition cameraposition) {
fragment.zoomLevel = cameraposition.zoom;
}
}
