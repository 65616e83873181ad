// Stand-in for the AMap (Gaode) map SDK: a plain model that holds what the app adds; it draws nothing.
package com.amap.api.maps.model;

public class Circle {
	private final LatLng center;
	private final double radius;

	public Circle(CircleOptions o) {
		center = o.center;
		radius = o.radius;
	}

	public LatLng getCenter() { return center; }
	public double getRadius() { return radius; }
}
