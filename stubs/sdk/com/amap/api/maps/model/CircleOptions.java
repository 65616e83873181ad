// Stand-in for the AMap (Gaode) map SDK: a plain model that holds what the app adds; it draws nothing.
package com.amap.api.maps.model;

public class CircleOptions {
	LatLng center;
	double radius;
	int strokeColor, fillColor;
	float strokeWidth;

	public CircleOptions center(LatLng c) { center = c; return this; }
	public CircleOptions radius(double r) { radius = r; return this; }
	public CircleOptions strokeColor(int c) { strokeColor = c; return this; }
	public CircleOptions fillColor(int c) { fillColor = c; return this; }
	public CircleOptions strokeWidth(float w) { strokeWidth = w; return this; }
}
