package com.velvotec.s520watch.activity;

import android.view.View;
import android.widget.Toast;

import com.velvotec.s520watch.R;

class DeviceActivity$5 implements android.view.View.OnClickListener {

    final DeviceActivity activity;

    DeviceActivity$5(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity, activity.getResources().getString(R.string.tip_change_device_info), Toast.LENGTH_SHORT).show();
    }

}
