package com.velvotec.s520watch.activity;

import android.view.View;
import android.widget.Toast;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.ManbuConfig;

class DeviceActivity$9 implements android.view.View.OnClickListener {

    final DeviceActivity activity;

    DeviceActivity$9(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.deviceName = activity.deviceNameInput.getText().toString();
        activity.deviceName = null == activity.deviceName ? "" : activity.deviceName;
        activity.deviceNameButton.setText(activity.deviceName);

        if (ManbuConfig.CurDevice != null) {
            ManbuConfig.CurDevice.setDeviecName(activity.deviceName);
            activity.updateDeviceName();
            activity.deviceNameInput.setText("");
            activity.renamePopup.dismiss();
        } else Toast.makeText(activity, activity.getResources().getString(R.string.deviceClosed), Toast.LENGTH_SHORT).show();
        activity.deviceNameInput.setText("");
        activity.renamePopup.dismiss();
    }

}
