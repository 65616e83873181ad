/*
 * When the dialog's button is clicked, reads the picker's time and writes it into the given
 * EditText with every date and time field padded to two digits.
 */
package com.velvotec.s520watch.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import com.velvotec.s520watch.view.date.WheelMain;

class TimePickerOkListener implements DialogInterface.OnClickListener {

	final MapFragment mapFragment;
	private final WheelMain picker;
	private final EditText input;

	TimePickerOkListener(MapFragment fragment,
			WheelMain picker, EditText input) {
		this.mapFragment = fragment;
		this.picker = picker;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int value) {
		// getTime must return a date and a time separated by one space, with date fields split by
		// '-' and time fields by ':'. A missing time part or a field that is not an integer makes
		// this method throw.
		String time = this.picker.getTime();
		int i = 0;
		String[] dateAndTime = time.split(" ");
		String[] dateFields = dateAndTime[0].split("-");
		String[] timeFields = dateAndTime[1].split(":");

		// pad every date and time part to two digits
		for (i = 0; i < dateFields.length; i++) {
			// The which parameter is reused to hold each parsed field. Only values 0 to 9 get a
			// leading zero: 3 becomes "03", 12 stays "12", and "07" parses to 7 and comes back as
			// "07".
			value = Integer.valueOf(dateFields[i]).intValue();
			if ((value >= 0) && (value <= 9))
				dateFields[i] = ("0" + value);
			else
				dateFields[i] = String.valueOf(value);
		}
		time = "";
		int j = 0;

		for (j = 0; j < dateFields.length; j++)
			time = time + dateFields[j] + "-";
		time = time.substring(0, time.length() - 1);
		time = time + " ";

		for (j = 0; j < timeFields.length; j++) {
			value = Integer.valueOf(timeFields[j]).intValue();
			if ((value >= 0) && (value <= 9))
				timeFields[j] = ("0" + value);
			else
				timeFields[j] = String.valueOf(value);
		}

		for (j = 0; j < timeFields.length; j++)
			time = time + timeFields[j] + ":";
		time = time.substring(0, time.length() - 1);
		this.input.setText(time);
	}

}
