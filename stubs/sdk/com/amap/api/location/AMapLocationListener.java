// Stand-in for the AMap (Gaode) location SDK: hands the requests on to the platform LocationManager.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
