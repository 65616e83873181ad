package com.velvotec.s520watch.fragment;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velvotec.s520watch.R;

/**
 * Shows the reverse-geocoded address in the status text; on failure a fallback string is shown.
 */
class StatusTextGeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {

	final MapFragment mapFragment;

	StatusTextGeocodeListener(MapFragment paramMapFragment) {
		this.mapFragment = paramMapFragment;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int paramInt) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int paramInt) {
		try {
			String str2 = this.mapFragment.getString(R.string.tips_no_data);
			// Result code 0 and a non-null formatted address are both required; anything else
			// shows the fallback.
			if ((paramInt == 0) && (result != null)
					&& (result.getRegeocodeAddress() != null)
					&& (result.getRegeocodeAddress()
							.getFormatAddress() != null)) {
				String str1 = result.getRegeocodeAddress().getFormatAddress()
						+ this.mapFragment
								.getString(R.string.nearby);
				this.mapFragment.statusText
						.setText(this.mapFragment
								.getString(R.string.current_location)
								+ str1);
				this.mapFragment.statusText.setWidth(200);
			} else {
				String str1 = str2;
				this.mapFragment.statusText.setText(this.mapFragment
						.getString(R.string.current_location)
						+ str1);
				this.mapFragment.statusText.setWidth(200);
			}
		} catch (Exception localException) {
			this.mapFragment.appLogger.logException("onRegeocodeSearched()",
					localException);
		}
	}
}
