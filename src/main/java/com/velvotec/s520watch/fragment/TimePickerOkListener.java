package com.velvotec.s520watch.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import com.velvotec.s520watch.view.date.WheelMain;

/**
 * Copies the picker's time into the input with every date and time field zero-padded.
 */
class TimePickerOkListener implements DialogInterface.OnClickListener {

	final MapFragment mapFragment;
	private final WheelMain picker;
	private final EditText input;

	TimePickerOkListener(MapFragment paramMapFragment,
			WheelMain paramWheelMain, EditText paramEditText) {
		this.mapFragment = paramMapFragment;
		this.picker = paramWheelMain;
		this.input = paramEditText;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		String str1 = this.picker.getTime();
		int i = 0;
		// Expects "date time" with '-' and ':' separators; a missing space or a non-numeric field
		// throws out of onClick.
		String[] arrayOfString1 = str1.split(" ");
		String[] arrayOfString2 = arrayOfString1[0].split("-");
		String[] arrayOfString3 = arrayOfString1[1].split(":");

		// pad every date and time part to two digits
		for (i = 0; i < arrayOfString2.length; i++) {
			// Example: "2014-3-5 9:7" becomes "2014-03-05 09:07"; values of 10 or more are kept as
			// they are.
			paramInt = Integer.valueOf(arrayOfString2[i]).intValue();
			if ((paramInt >= 0) && (paramInt <= 9))
				arrayOfString2[i] = ("0" + paramInt);
			else
				arrayOfString2[i] = String.valueOf(paramInt);
		}
		str1 = "";
		int j = 0;

		for (j = 0; j < arrayOfString2.length; j++)
			str1 = str1 + arrayOfString2[j] + "-";
		// Drops the trailing '-' left by the join loop; the same is done for ':' below.
		str1 = str1.substring(0, str1.length() - 1);
		str1 = str1 + " ";

		for (j = 0; j < arrayOfString3.length; j++) {
			paramInt = Integer.valueOf(arrayOfString3[j]).intValue();
			if ((paramInt >= 0) && (paramInt <= 9))
				arrayOfString3[j] = ("0" + paramInt);
			else
				arrayOfString3[j] = String.valueOf(paramInt);
		}

		for (j = 0; j < arrayOfString3.length; j++)
			str1 = str1 + arrayOfString3[j] + ":";
		str1 = str1.substring(0, str1.length() - 1);
		String str2 = str1;
		this.input.setText(str2);
	}

}
