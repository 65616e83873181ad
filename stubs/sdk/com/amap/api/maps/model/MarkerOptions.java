// Stand-in for the AMap (Gaode) map SDK: a plain model that holds what the app adds; it draws nothing.
package com.amap.api.maps.model;

import java.util.ArrayList;

public class MarkerOptions {
	LatLng position;
	float anchorU = 0.5F, anchorV = 1.0F;
	String title, snippet;
	ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
	boolean draggable;
	int period = 20;

	public MarkerOptions position(LatLng p) { position = p; return this; }
	public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
	public MarkerOptions title(String t) { title = t; return this; }
	public MarkerOptions snippet(String s) { snippet = s; return this; }
	public MarkerOptions icons(ArrayList<BitmapDescriptor> list) { icons = new ArrayList<BitmapDescriptor>(list); return this; }
	public MarkerOptions icon(BitmapDescriptor icon) { icons.clear(); icons.add(icon); return this; }
	public MarkerOptions draggable(boolean d) { draggable = d; return this; }
	public MarkerOptions period(int p) { period = p; return this; }
	public LatLng getPosition() { return position; }
}
