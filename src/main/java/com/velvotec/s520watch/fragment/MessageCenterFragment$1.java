package com.velvotec.s520watch.fragment;

import android.view.View;

import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.net.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Delete action for a single row. It builds the same filter as the lookup for that row's type key,
 * but limited to UserId, so From and To are not checked.
 */
class MessageCenterFragment$1 implements View.OnClickListener {
    final MessageCenterFragment fragment;

    MessageCenterFragment$1(MessageCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The row map is tagged on the action each time the row is drawn.
        Object type = ((Map) v.getTag()).get("type");
        List<String> whereArgsList = new ArrayList();
        whereArgsList.add(ManbuConfig.getCurDeviceSerialnumber());
        String whereString = "S520WATCH_" + "UserId=? and ";
        if (type instanceof String) {
            whereString = whereString + "S520WATCH_" + "Desc=?";
            whereArgsList.add(type.toString());
        } else if (type instanceof Integer) {
            if (type.equals(Integer.valueOf(-1))) {
                whereString = whereString + "S520WATCH_" + "MsgType not in (1,2) and " + "S520WATCH_" + "Desc not in " + "('[SHX520_004_Location]','[SHX520_0081_StepData]','[SHX520_0083_Temperature]','[SHX520_0084_Cow]','[SHX520_434B_Voice]')";
            } else {
                whereString = whereString + "S520WATCH_" + "MsgType=?";
                whereArgsList.add(type.toString());
            }
        }
        // The list is reloaded whatever the result, so it reflects the database after the delete.
        if (this.fragment.deleteMessages(whereString, whereArgsList.toArray(new String[0]))) {
            ToastUtil.show(this.fragment.hostActivity, 2131427605);
        } else {
            ToastUtil.show(this.fragment.hostActivity, 2131427606);
        }
        this.fragment.loadMessages();
    }
}
