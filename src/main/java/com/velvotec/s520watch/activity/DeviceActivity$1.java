package com.velvotec.s520watch.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.ManbuConfig;

class DeviceActivity$1 implements android.view.View.OnClickListener {

    final DeviceActivity activity;

    DeviceActivity$1(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activity.popupView = inflater.inflate(R.layout.change_password_pop, null);

        activity.passwordPopup = new PopupWindow(activity.popupView, activity.getScreenWidth() * 5 / 6, activity.getScreenHeight() * 2 / 3);
        activity.passwordPopup.setFocusable(true);
        activity.passwordPopup.setOutsideTouchable(true);
        activity.passwordPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 100);

        Button popupConfirmButton = (Button) activity.popupView.findViewById(R.id.subDeviceNameButton);
        Button popupCancelButton = (Button) activity.popupView.findViewById(R.id.cancelSubDeviceNameButton);
        final EditText oldPaswordInput = (EditText) activity.popupView.findViewById(R.id.old_password_input);
        final EditText newPaswordInput = (EditText) activity.popupView.findViewById(R.id.new_password_input);
        activity.oldPassword = ManbuConfig.curUser.getPassWord();
        activity.loginName = ManbuConfig.curUser.getLoginName();
        popupConfirmButton.setOnClickListener(new DeviceActivity$1$1(this, oldPaswordInput, newPaswordInput));

        popupCancelButton.setOnClickListener(new DeviceActivity$1$2(this));
    }

}
