package com.velvotec.s520watch.activity;

import android.content.Intent;
import android.view.View;

class DeviceActivity$3 implements android.view.View.OnClickListener {

    final DeviceActivity activity;

    DeviceActivity$3(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.intent = new Intent(activity, AboutActivity.class);
        activity.openActivity(activity.intent);
    }
}
