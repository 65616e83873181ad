package com.velvotec.s520watch.activity;

import android.app.AlertDialog;
import android.view.View;

import com.velvotec.s520watch.R;

class DeviceActivity$4 implements android.view.View.OnClickListener {

    final DeviceActivity activity;

    DeviceActivity$4(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        builder.setTitle(activity.getResources().getString(R.string.factory_reset_dialog_title));
        builder.setMessage(activity.getResources().getString(R.string.factory_reset_dialog_message));
        builder.setPositiveButton(activity.getResources().getString(R.string.buttonConfirm), new DeviceActivity$4$1(this)).setNegativeButton(activity.getResources().getString(R.string.buttonCancel), new DeviceActivity$4$2(this));
        builder.show();
    }

}
