// Stand-in for the AMap (Gaode) location SDK: hands the requests on to the platform LocationManager.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(Location l) {
		super(l);
	}

	public AMapLocation(String provider) {
		super(provider);
	}
}
