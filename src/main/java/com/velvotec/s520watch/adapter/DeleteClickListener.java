/*
 * Turns a click on a geography row's delete area into deleteGeography, using the Integer position
 * stored as that view's tag.
 */
package com.velvotec.s520watch.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

	final GeographyAdapter outer;

	DeleteClickListener(GeographyAdapter adapter) {
		outer = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		outer.deleteGeography(position);
	}
}
