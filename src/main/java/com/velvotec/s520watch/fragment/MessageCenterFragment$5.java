package com.velvotec.s520watch.fragment;

import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.MG_UserMsgM;
import com.velvotec.s520watch.entity.ReturnValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Response to the unread-message request. It groups messages by key, then rebuilds the rows in a
 * fixed order.
 */
class MessageCenterFragment$5 extends ApiAction {
    final MessageCenterFragment fragment;

    MessageCenterFragment$5(MessageCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isSuccessed(Object value) {
        // A null or empty list counts as failure. response then builds items from the local
        // database only.
        return hasMessages((List) value);
    }

    @Override
    public void response(ReturnValue r) {
        Map<Object, List<MG_UserMsgM>> messagesByType = new HashMap();
        // The adapter is created lazily on the first response after the view is created, and
        // reused afterwards.
        if (this.fragment.adapter == null) {
            this.fragment.adapter = new MessageCenterFragment$5$1(this, this.fragment.hostActivity, this.fragment.messageItems, 2130903089, this.fragment.itemKeys, this.fragment.itemViewIds);
            this.fragment.listView.setAdapter(this.fragment.adapter);
        }
        if (r.isSuccess) {
            List<MG_UserMsgM> messages = (List) r.result;
            for (int i = 0; i < messages.size(); i++) {
                MG_UserMsgM msg = messages.get(i);
                String desc = msg.getDesc();
                int type = msg.getMsgType();
                List<MG_UserMsgM> groupMessages;
                // Desc tags take priority over MsgType. For example, a type-1 message tagged as
                // Location goes to the Location group.
                if ("[SHX520_004_Location]".equals(desc) || "[SHX520_0081_StepData]".equals(desc) || "[SHX520_0083_Temperature]".equals(desc) || "[SHX520_0084_Cow]".equals(desc) || "[SHX520_434B_Voice]".equals(desc)) {
                    if (messagesByType.containsKey(desc)) {
                        groupMessages = messagesByType.get(desc);
                    } else {
                        groupMessages = new ArrayList();
                    }
                    groupMessages.add(msg);
                    messagesByType.put(desc, groupMessages);
                } else if (type == 1 || type == 2) {
                    if (messagesByType.containsKey(Integer.valueOf(type))) {
                        groupMessages = messagesByType.get(Integer.valueOf(type));
                    } else {
                        groupMessages = new ArrayList();
                    }
                    groupMessages.add(msg);
                    messagesByType.put(Integer.valueOf(type), groupMessages);
                } else {
                    if (messagesByType.containsKey(Integer.valueOf(-1))) {
                        groupMessages = messagesByType.get(Integer.valueOf(-1));
                    } else {
                        groupMessages = new ArrayList();
                    }
                    groupMessages.add(msg);
                    messagesByType.put(Integer.valueOf(-1), groupMessages);
                }
            }
        }
        String deviceId = ManbuConfig.getCurDeviceSerialnumber();
        // Items are added in this fixed order: catch-all, type 1, type 2, then the five tags.
        // Kinds with no message are omitted.
        this.fragment.messageItems.clear();
        for (Object type2 : new Object[]{Integer.valueOf(-1), Integer.valueOf(1), Integer.valueOf(2), "[SHX520_004_Location]", "[SHX520_0081_StepData]", "[SHX520_0083_Temperature]", "[SHX520_0084_Cow]", "[SHX520_434B_Voice]"}) {
            this.fragment.addMessageItem(type2, messagesByType, deviceId, deviceId, deviceId);
        }
        this.fragment.adapter.setData(this.fragment.messageItems);
        this.fragment.adapter.notifyDataSetChanged();
    }

    public boolean hasMessages(List<MG_UserMsgM> value) {
        return super.isSuccessed(value) && !value.isEmpty();
    }
}
