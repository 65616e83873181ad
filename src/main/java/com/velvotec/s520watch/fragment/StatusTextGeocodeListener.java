/*
 * Writes the result of a reverse geocode into the fragment's status text; forward geocode results
 * are ignored.
 */
package com.velvotec.s520watch.fragment;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velvotec.s520watch.R;

class StatusTextGeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {

	final MapFragment mapFragment;

	StatusTextGeocodeListener(MapFragment fragment) {
		this.mapFragment = fragment;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		try {
			String fallback = this.mapFragment.getString(R.string.tips_no_data);
			// Only rCode 0 with a non-null result, address and formatted address produces the
			// formatted address followed by the nearby text. Every other case shows the no-data
			// tip instead. Both cases prefix the current-location label and set the width to 200,
			// and any exception in them is logged.
			if ((rCode == 0) && (result != null)
					&& (result.getRegeocodeAddress() != null)
					&& (result.getRegeocodeAddress()
							.getFormatAddress() != null)) {
				String address = result.getRegeocodeAddress().getFormatAddress()
						+ this.mapFragment
								.getString(R.string.nearby);
				this.mapFragment.statusText
						.setText(this.mapFragment
								.getString(R.string.current_location)
								+ address);
				this.mapFragment.statusText.setWidth(200);
			} else {
				this.mapFragment.statusText.setText(this.mapFragment
						.getString(R.string.current_location)
						+ fallback);
				this.mapFragment.statusText.setWidth(200);
			}
		} catch (Exception e) {
			this.mapFragment.logger.logError("onRegeocodeSearched()",
					e);
		}
	}
}
