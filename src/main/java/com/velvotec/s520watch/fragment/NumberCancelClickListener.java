/*
 * Cancel button of the number editor: clears the typed text and closes the popup without sending
 * anything.
 */
package com.velvotec.s520watch.fragment;

import android.view.View;

class NumberCancelClickListener implements android.view.View.OnClickListener{
	final MapFragment fragment;
	NumberCancelClickListener(MapFragment mapfragment) {
	fragment=mapfragment;
	}

	@Override
	public void onClick(View view) {
	   fragment.numberEdit.setText("");
       fragment.numberEditPopup.dismiss();
	}
	}
