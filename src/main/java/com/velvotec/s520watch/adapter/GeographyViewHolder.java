/*
 * Holds a geography row's name and type TextViews and is stored as the SlideView's tag.
 */
package com.velvotec.s520watch.adapter;

import android.widget.TextView;

public class GeographyViewHolder {
	final GeographyAdapter outer;

	TextView nameText;
	TextView typeText;

	public GeographyViewHolder(GeographyAdapter adapter) {
		outer = adapter;
	}
}
