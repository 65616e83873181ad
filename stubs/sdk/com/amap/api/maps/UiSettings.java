// Stand-in for the AMap (Gaode) map SDK: a plain model that holds what the app adds; it draws nothing.
package com.amap.api.maps;

public class UiSettings {
	private boolean zoomControlsEnabled = true, myLocationButtonEnabled;

	public void setZoomControlsEnabled(boolean b) { zoomControlsEnabled = b; }
	public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
	public void setMyLocationButtonEnabled(boolean b) { myLocationButtonEnabled = b; }
	public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }
}
