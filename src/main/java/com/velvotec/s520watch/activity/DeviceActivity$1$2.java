package com.velvotec.s520watch.activity;

import android.view.View;

class DeviceActivity$1$2 implements android.view.View.OnClickListener {

    final DeviceActivity$1 outerInstance;

    DeviceActivity$1$2(DeviceActivity$1 outerInstance) {
        this.outerInstance = outerInstance;
    }

    @Override
    public void onClick(View v) {
        outerInstance.activity.passwordPopup.dismiss();

    }

}
