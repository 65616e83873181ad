// Stand-in for the AMap search SDK (reverse geocoding): the vendor web service cannot be had; only the listener and result types the app names.
package com.amap.api.services.geocoder;

import android.content.Context;

public class GeocodeSearch {
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener l) { listener = l; }

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
