// Stand-in for the AMap (Gaode) map SDK: a plain model that holds what the app adds; it draws nothing.
package com.amap.api.maps.model;

import java.util.ArrayList;

public class Marker {
	private final com.amap.api.maps.AMap map;
	private LatLng position;
	private String title, snippet;
	private ArrayList<BitmapDescriptor> icons;
	private boolean infoWindowShown, removed;

	public Marker(com.amap.api.maps.AMap map, MarkerOptions o) {
		this.map = map;
		position = o.position;
		title = o.title;
		snippet = o.snippet;
		icons = o.icons;
	}

	public LatLng getPosition() { return position; }
	public void setPosition(LatLng p) { position = p; }
	public String getTitle() { return title; }
	public void setTitle(String t) { title = t; }
	public String getSnippet() { return snippet; }
	public void setSnippet(String s) { snippet = s; }
	public ArrayList<BitmapDescriptor> getIcons() { return icons; }
	public boolean isInfoWindowShown() { return infoWindowShown; }

	/** asks the map's InfoWindowAdapter for the window, as the SDK does */
	public void showInfoWindow() {
		infoWindowShown = !removed;
		if (infoWindowShown) map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
		map.hideInfoWindow(this);
	}

	public void remove() {
		removed = true;
		hideInfoWindow();
		map.getMapScreenMarkers().remove(this);
	}
}
