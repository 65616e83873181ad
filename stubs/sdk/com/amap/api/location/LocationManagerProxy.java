// Stand-in for the AMap (Gaode) location SDK: hands the requests on to the platform LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** "lbs" (network positioning) is the platform's network provider; fixes come back as AMapLocation. */
public class LocationManagerProxy {
	public static final String NETWORK_PROVIDER = "lbs";
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		// The "lbs" name maps to Android's own network provider, so fixes come from the phone's
		// platform location service rather than from AMap's network positioning as in the real
		// SDK; other provider names pass through unchanged.
		String p = NETWORK_PROVIDER.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		LocationListener l = new LocationListener() {
			public void onLocationChanged(Location location) {
				AMapLocation a = new AMapLocation(location);
				listener.onLocationChanged((Location) a);
				listener.onLocationChanged(a);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}

			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}
		};
		removeUpdates(listener);
		listeners.put(listener, l);
		try {
			manager.requestLocationUpdates(p, minTime, minDistance, l, Looper.getMainLooper());
		} catch (RuntimeException e) {
			// no such provider or no permission: no fixes, as on a phone without positioning
			listeners.remove(listener);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener l = listeners.remove(listener);
		if (l != null) manager.removeUpdates(l);
	}

	public void destory() {
		for (LocationListener l : listeners.values()) manager.removeUpdates(l);
		listeners.clear();
	}
}
