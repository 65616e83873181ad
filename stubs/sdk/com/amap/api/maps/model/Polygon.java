// Stand-in for the AMap (Gaode) map SDK: a plain model that holds what the app adds; it draws nothing.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
	private final List<LatLng> points;

	public Polygon(PolygonOptions o) {
		points = new ArrayList<LatLng>(o.points);
	}

	public List<LatLng> getPoints() { return points; }
}
