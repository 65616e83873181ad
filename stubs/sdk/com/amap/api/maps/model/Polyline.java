// Stand-in for the AMap (Gaode) map SDK: a plain model that holds what the app adds; it draws nothing.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
	private List<LatLng> points;
	private final int color;
	private final float width;

	public Polyline(PolylineOptions o) {
		points = new ArrayList<LatLng>(o.points);
		color = o.color;
		width = o.width;
	}

	public List<LatLng> getPoints() { return points; }
	public void setPoints(List<LatLng> ps) { points = new ArrayList<LatLng>(ps); }
	public int getColor() { return color; }
	public float getWidth() { return width; }
}
