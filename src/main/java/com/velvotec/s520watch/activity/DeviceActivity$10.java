package com.velvotec.s520watch.activity;

import android.view.View;

class DeviceActivity$10 implements android.view.View.OnClickListener {

    final DeviceActivity activity;

    DeviceActivity$10(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.renamePopup.dismiss();

    }

}
