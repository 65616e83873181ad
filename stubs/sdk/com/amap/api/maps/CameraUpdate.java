// Stand-in for the AMap (Gaode) map SDK: a plain model that holds what the app adds; it draws nothing.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdate {
	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
