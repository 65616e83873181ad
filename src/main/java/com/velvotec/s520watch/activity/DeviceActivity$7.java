package com.velvotec.s520watch.activity;

import android.view.View;

class DeviceActivity$7 implements android.view.View.OnClickListener {

    final DeviceActivity activity;

    DeviceActivity$7(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishIfNotRoot();

    }
}
