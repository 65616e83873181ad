// Stand-in for the AMap search SDK (reverse geocoding): the vendor web service cannot be had; only the listener and result types the app names.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress;

	public RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() { return formatAddress; }
}
