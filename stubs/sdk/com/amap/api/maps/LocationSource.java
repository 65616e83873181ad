// Stand-in for the AMap (Gaode) map SDK: a plain model that holds what the app adds; it draws nothing.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	public interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
