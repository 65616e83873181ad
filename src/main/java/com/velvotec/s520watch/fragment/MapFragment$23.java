package com.velvotec.s520watch.fragment;

import android.widget.PopupWindow;

/**
 * Dismissing the popup turns tracking off and restores the alarm button image.
 */
class MapFragment$23 implements PopupWindow.OnDismissListener {

	final MapFragment mapFragment;

	MapFragment$23(MapFragment paramMapFragment) {
		this.mapFragment = paramMapFragment;
	}

	@Override
	public void onDismiss() {
		this.mapFragment.trackingEnabled = false;
		this.mapFragment.alarmButton.setImageResource(2130837589);
	}
}
