/*
 * Item click handler: it closes the owning ComposerLayout first, then passes the clicked view on
 * to the caller's listener.
 */
package com.velvotec.s520watch.view;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final ComposerLayout layout;
	private final View.OnClickListener listener;
	ItemClickListener(ComposerLayout layout, View.OnClickListener l){
		this.layout = layout;
		listener = l;
	}
	@Override
	public void onClick(View v) {
		layout.close();
		listener.onClick(v);
	}
}
