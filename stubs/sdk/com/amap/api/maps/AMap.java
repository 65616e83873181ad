// Stand-in for the AMap (Gaode) map SDK: a plain model that holds what the app adds; it draws nothing.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** Holds the overlays and the camera; listeners are called as the SDK would call them. */
public class AMap {
	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final List<Circle> circles = new ArrayList<Circle>();
	private final List<Polygon> polygons = new ArrayList<Polygon>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10F);
	private OnMarkerClickListener markerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapClickListener mapClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private LocationSource locationSource;
	private MyLocationStyle myLocationStyle;
	private boolean myLocationEnabled;
	private Location myLocation;

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() { return uiSettings; }
	public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
	public void setInfoWindowAdapter(InfoWindowAdapter a) { infoWindowAdapter = a; }
	public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
	public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChangeListener = l; }
	public void setMyLocationStyle(MyLocationStyle s) { myLocationStyle = s; }

	public void setLocationSource(LocationSource s) { locationSource = s; }

	/** activates the location source; the location it reports becomes the my-location point */
	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null || enabled == myLocationEnabled) { myLocationEnabled = enabled; return; }
		myLocationEnabled = enabled;
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				public void onLocationChanged(Location location) { myLocation = location; }
			});
		} else {
			locationSource.deactivate();
		}
	}

	public Location getMyLocation() { return myLocation; }

	public Marker addMarker(MarkerOptions o) {
		Marker m = new Marker(this, o);
		markers.add(m);
		return m;
	}

	public Polyline addPolyline(PolylineOptions o) {
		Polyline p = new Polyline(o);
		polylines.add(p);
		return p;
	}

	public Circle addCircle(CircleOptions o) {
		Circle c = new Circle(o);
		circles.add(c);
		return c;
	}

	public Polygon addPolygon(PolygonOptions o) {
		Polygon p = new Polygon(o);
		polygons.add(p);
		return p;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		circles.clear();
		polygons.clear();
		view.setInfoWindow(null);
	}

	/**
	 * Unlike the SDK, which animates over time and reports the finish afterwards, this stub jumps
	 * at once and calls both camera callbacks synchronously before returning; moveCamera behaves
	 * the same.
	 */
	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(cameraPosition);
			cameraChangeListener.onCameraChangeFinish(cameraPosition);
		}
	}

	public void moveCamera(CameraUpdate update) { animateCamera(update); }

	public CameraPosition getCameraPosition() { return cameraPosition; }
	/**
	 * This stub returns every marker added since the last clear, not only those inside the visible
	 * screen as the SDK does, and it returns its own live list.
	 */
	public List<Marker> getMapScreenMarkers() { return markers; }
	public List<Polyline> getPolylines() { return polylines; }
	public List<Circle> getCircles() { return circles; }
	public List<Polygon> getPolygons() { return polygons; }

	/** a tap on the map at this point, as the user would give it */
	public void performMapClick(LatLng point) {
		if (mapClickListener != null) mapClickListener.onMapClick(point);
	}

	/** a tap on the marker: the listener first, else the info window is shown */
	public void performMarkerClick(Marker m) {
		if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) m.showInfoWindow();
	}

	public void showInfoWindow(Marker m) {
		View v = null;
		if (infoWindowAdapter != null) {
			v = infoWindowAdapter.getInfoWindow(m);
			if (v == null) v = infoWindowAdapter.getInfoContents(m);
		}
		view.setInfoWindow(v);
	}

	public void hideInfoWindow(Marker m) {
		view.setInfoWindow(null);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}
}
