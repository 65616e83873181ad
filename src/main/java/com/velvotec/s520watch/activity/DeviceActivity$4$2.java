package com.velvotec.s520watch.activity;

import android.content.DialogInterface;

class DeviceActivity$4$2 implements android.content.DialogInterface.OnClickListener {

    final DeviceActivity$4 outerInstance;

    DeviceActivity$4$2(DeviceActivity$4 outerInstance) {
        this.outerInstance = outerInstance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
