/*
 * Holds a device row's name, serial and status icon views; set as the row's tag in
 * MobileDeviceAdapter.getView.
 */
package com.velvotec.s520watch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MobileDeviceViewHolder {
	final MobileDeviceAdapter outer;

	TextView nameText;
	TextView serialText;
	ImageView statusIcon;

	MobileDeviceViewHolder(MobileDeviceAdapter adapter) {
		outer = adapter;
		nameText = null;
		serialText = null;
	}

}
