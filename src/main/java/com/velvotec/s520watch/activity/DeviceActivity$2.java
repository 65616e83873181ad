package com.velvotec.s520watch.activity;

import android.content.Intent;
import android.view.View;

class DeviceActivity$2 implements android.view.View.OnClickListener {

    final DeviceActivity activity;

    DeviceActivity$2(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.intent = new Intent(activity, FeedBackActivity.class);
        activity.openActivity(activity.intent);
    }
}
