// Stand-in for the AMap (Gaode) map SDK: a plain model that holds what the app adds; it draws nothing.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/** The map's view: a plain pane that shows the marker info window the AMap asks its adapter for. */
public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private View infoWindow;

	public MapView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
	}

	public AMap getMap() { return map; }

	public void onCreate(Bundle savedInstanceState) {}
	public void onResume() {}
	public void onPause() {}
	public void onDestroy() {}
	public void onSaveInstanceState(Bundle outState) {}

	void setInfoWindow(View v) {
		if (infoWindow != null) removeView(infoWindow);
		infoWindow = v;
		if (v != null) {
			if (v.getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) v.getParent()).removeView(v);
			addView(v, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	public View getInfoWindow() { return infoWindow; }
}
