package com.velvotec.s520watch.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velvotec.s520watch.R;

class DeviceActivity$1$1 implements android.view.View.OnClickListener {

    final DeviceActivity$1 outerInstance;
    private final EditText oldPaswordInput;
    private final EditText newPaswordInput;

    DeviceActivity$1$1(DeviceActivity$1 outerInstance, EditText oldPaswordInput, EditText newPaswordInput) {
        this.outerInstance = outerInstance;
        this.oldPaswordInput = oldPaswordInput;
        this.newPaswordInput = newPaswordInput;
    }

    @Override
    public void onClick(View v) {
        if (this.oldPaswordInput.getText().toString().equals(outerInstance.activity.oldPassword) == false) {
            Toast.makeText(outerInstance.activity.context, outerInstance.activity.getResources().getString(R.string.old_password_is_no_right), Toast.LENGTH_SHORT).show();

            this.oldPaswordInput.setText("");
        } else if (this.newPaswordInput.getText().toString().equals("") || this.newPaswordInput.getText() == null) {
            Toast.makeText(outerInstance.activity.context, outerInstance.activity.getResources().getString(R.string.new_password_is_null), Toast.LENGTH_SHORT).show();

        } else {
            outerInstance.activity.newPassword = this.newPaswordInput.getText().toString();
            outerInstance.activity.changePassword();
        }
    }
}
