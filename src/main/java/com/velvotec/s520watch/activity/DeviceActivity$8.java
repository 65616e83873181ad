package com.velvotec.s520watch.activity;

import android.view.View;

class DeviceActivity$8 implements android.view.View.OnClickListener {

    final DeviceActivity activity;

    DeviceActivity$8(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveContactNumbers();
    }

}
