package com.velvotec.s520watch.fragment;

import android.content.DialogInterface;

import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.net.ToastUtil;

/**
 * Confirmed "delete all". Removes every stored message whose UserId is the current device serial,
 * then reloads the list.
 */
class MessageCenterFragment$4$1 implements DialogInterface.OnClickListener {
    final MessageCenterFragment$4 clickListener;

    MessageCenterFragment$4$1(MessageCenterFragment$4 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.clickListener.fragment.deleteMessages("S520WATCH_" + "UserId=?", new String[]{ManbuConfig.getCurDeviceSerialnumber()})) {
            ToastUtil.show(this.clickListener.fragment.hostActivity, 2131427605);
        } else {
            ToastUtil.show(this.clickListener.fragment.hostActivity, 2131427606);
        }
        this.clickListener.fragment.loadMessages();
    }
}
