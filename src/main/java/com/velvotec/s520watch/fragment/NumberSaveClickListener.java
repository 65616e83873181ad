/*
 * Save button of the number editor: copies the typed number into fragment.selectedNumber, clears
 * the field and sends the number asynchronously.
 */
package com.velvotec.s520watch.fragment;

import android.view.View;

import com.velvotec.s520watch.config.Api;

class NumberSaveClickListener implements android.view.View.OnClickListener{
final MapFragment fragment;
NumberSaveClickListener(MapFragment mapfragment) {
fragment=mapfragment;
}


@Override
public void onClick(View view) {
	   fragment.selectedNumber = fragment.numberEdit.getText().toString();
       fragment.selectedNumber = fragment.selectedNumber != null ? fragment.selectedNumber : "";
        fragment.numberEdit.setText("");
      // numberSaveButton's Integer tag is the slot. A value of 3 updates only the listen number;
      // any other value sends all four numbers with that slot replaced.
      if ((Integer)fragment.numberSaveButton.getTag() == 3) {
    
       fragment.apiRequester.requestAsync(Api.SHX520SetListenNo, new SaveListenNumberAction(this), null);
       } else
       {
       fragment.apiRequester.requestAsync(Api.SHX520SetManyPhoneConfig, new SavePhoneNumbersAction(this), null);
       }
  
}
}
