package com.velvotec.s520watch.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velvotec.s520watch.activity.PopMessageActivity;
import com.velvotec.s520watch.entity.MG_UserMsgM;

import java.io.Serializable;
import java.util.Map;

/**
 * Opens the message detail for the tapped group. The position indexes messageItems directly, so it
 * relies on the list having no header rows.
 */
class MessageCenterFragment$3 implements AdapterView.OnItemClickListener {
    final MessageCenterFragment fragment;

    MessageCenterFragment$3(MessageCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Map<String, Object> messageItem = this.fragment.messageItems.get(position);
        MG_UserMsgM message = (MG_UserMsgM) messageItem.get("message");
        Intent intent = new Intent(this.fragment.hostActivity, PopMessageActivity.class);
        intent.putExtra("isLocalMessage", true);
        intent.putExtra("fromSerialnumber", message.getFrom());
        // The type key is either an Integer or a String, both of which are Serializable.
        intent.putExtra("type", (Serializable) messageItem.get("type"));
        this.fragment.hostActivity.openActivity(intent);
    }
}
