/*
 * When the playback popup is dismissed, turns trackingEnabled off and sets the playback button to
 * its gj_open image.
 */
package com.velvotec.s520watch.fragment;

import android.widget.PopupWindow;
import com.velvotec.s520watch.R;

class PlaybackPopupDismissListener implements PopupWindow.OnDismissListener {

	final MapFragment mapFragment;

	PlaybackPopupDismissListener(MapFragment fragment) {
		this.mapFragment = fragment;
	}

	@Override
	public void onDismiss() {
		this.mapFragment.trackingEnabled = false;
		this.mapFragment.playbackButton.setImageResource(R.drawable.gj_open);
	}
}
