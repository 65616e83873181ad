package com.velvotec.s520watch.fragment;

import android.view.View;

/**
 * Cancel clears the entered text so the next time the popup opens it starts empty.
 */
class MapFragment$19 implements android.view.View.OnClickListener{
	final MapFragment fragment;
	MapFragment$19(MapFragment mapfragment) {
	fragment=mapfragment;
	}

	@Override
	public void onClick(View view) {
	   fragment.numberEdit.setText("");
       fragment.numberEditPopup.dismiss();
	}
	}
