// Stand-in for the AMap (Gaode) map SDK: a plain model that holds what the app adds; it draws nothing.
package com.amap.api.maps.model;

public class MyLocationStyle {
	BitmapDescriptor icon;
	int strokeColor, radiusFillColor;
	float strokeWidth;

	public MyLocationStyle myLocationIcon(BitmapDescriptor d) { icon = d; return this; }
	public MyLocationStyle strokeColor(int c) { strokeColor = c; return this; }
	public MyLocationStyle radiusFillColor(int c) { radiusFillColor = c; return this; }
	public MyLocationStyle strokeWidth(float w) { strokeWidth = w; return this; }
}
