// Stand-in for the AMap (Gaode) map SDK: a plain model that holds what the app adds; it draws nothing.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	int color = 0xFF000000;
	float width = 10F;

	public PolylineOptions color(int c) { color = c; return this; }
	public PolylineOptions width(float w) { width = w; return this; }
	public PolylineOptions add(LatLng p) { points.add(p); return this; }
	public PolylineOptions addAll(Iterable<LatLng> ps) { for (LatLng p : ps) points.add(p); return this; }
	public List<LatLng> getPoints() { return points; }
}
