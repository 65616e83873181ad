/*
 * Holds a message row's icon, title and body views; stored as the row's tag when the row is
 * inflated.
 */
package com.velvotec.s520watch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {
	final MessageExpandableAdapter outer;

	ImageView icon;
	TextView contentText;
	TextView titleText;

	MessageViewHolder(MessageExpandableAdapter adapter) {
		outer = adapter;
		icon = null;
		contentText = null;
		titleText = null;
	}
}
