/*
 * Dialog click listener that takes no action for any button or which value.
 */
package com.velvotec.s520watch.fragment;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

	final MapFragment mapFragment;

	NoOpDialogListener(MapFragment fragment) {
		this.mapFragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
