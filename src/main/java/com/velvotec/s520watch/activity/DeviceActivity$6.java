package com.velvotec.s520watch.activity;

import android.content.Intent;
import android.view.View;

import com.velvotec.s520watch.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.net.SystemUtil;
import com.velvotec.s520watch.view.SwitchView;

class DeviceActivity$6 implements SwitchView.OnSwitchChangeListener {

    final DeviceActivity activity;

    DeviceActivity$6(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchChanged(View v, boolean isOn) {
        try {
            Intent it = new Intent(XSKSystemBroadcastReceiver.ACTION_ALARM);
            it.putExtra("OPTION", 1);
            activity.setPushEnabled(isOn);
            if (isOn == true) {
                SystemUtil.startRepeatingAlarm(activity.context, it, 12000L);
                activity.logger.debug("onSwitchChanged()", "定时服务开启");
            } else {
                SystemUtil.cancelAlarm(activity.context, it);
                activity.logger.debug("onSwitchChanged()", "定时服务关闭");
            }
            ManbuConfig.putInConfig(activity.context, "isMessagePush", isOn);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
