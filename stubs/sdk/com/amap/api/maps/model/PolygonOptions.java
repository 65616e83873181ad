// Stand-in for the AMap (Gaode) map SDK: a plain model that holds what the app adds; it draws nothing.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	int strokeColor, fillColor;
	float strokeWidth;

	public PolygonOptions add(LatLng p) { points.add(p); return this; }
	public PolygonOptions strokeWidth(float w) { strokeWidth = w; return this; }
	public PolygonOptions strokeColor(int c) { strokeColor = c; return this; }
	public PolygonOptions fillColor(int c) { fillColor = c; return this; }
}
