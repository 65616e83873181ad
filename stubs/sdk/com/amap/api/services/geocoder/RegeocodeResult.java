// Stand-in for the AMap search SDK (reverse geocoding): the vendor web service cannot be had; only the listener and result types the app names.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private final RegeocodeAddress address;

	public RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() { return address; }
}
