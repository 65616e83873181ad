package com.velvotec.s520watch.fragment;

import android.content.DialogInterface;

/**
 * Click listener that does nothing, so clicking only closes the dialog.
 */
class MapFragment$25 implements DialogInterface.OnClickListener {

	final MapFragment mapFragment;

	MapFragment$25(MapFragment paramMapFragment) {
		this.mapFragment = paramMapFragment;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
