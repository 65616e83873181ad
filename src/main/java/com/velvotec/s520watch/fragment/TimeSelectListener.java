/*
 * Routes clicks to MapFragment.showTimePicker: a clicked EditText opens the picker for itself,
 * while the start and end time buttons open it for the fragment's beginDateInput or endDateInput;
 * any other view is ignored.
 */
package com.velvotec.s520watch.fragment;

import android.view.View;
import android.widget.EditText;
import com.velvotec.s520watch.R;

class TimeSelectListener implements View.OnClickListener {
    final MapFragment fragment;

    TimeSelectListener(MapFragment mapfragment) {
        this.fragment = mapfragment;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof EditText) {
            this.fragment.showTimePicker((EditText) v);
        } else if (v.getId() == R.id.btn_select_start_time) {
            this.fragment.showTimePicker(this.fragment.beginDateInput);
        } else if (v.getId() == R.id.btn_select_end_time) {
            this.fragment.showTimePicker(this.fragment.endDateInput);
        }
    }
}
