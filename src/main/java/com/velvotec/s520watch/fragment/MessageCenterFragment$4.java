package com.velvotec.s520watch.fragment;

import android.app.AlertDialog;
import android.view.View;

/**
 * Asks for confirmation before deleting all messages. The negative button has no listener and just
 * dismisses the dialog.
 */
class MessageCenterFragment$4 implements View.OnClickListener {
    final MessageCenterFragment fragment;

    MessageCenterFragment$4(MessageCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.fragment.hostActivity);
        alertBuilder.setTitle(this.fragment.getResources().getString(2131427607));
        alertBuilder.setPositiveButton(this.fragment.getResources().getString(2131427348), new MessageCenterFragment$4$1(this)).setNegativeButton(this.fragment.getResources().getString(2131427349), null);
        alertBuilder.show();
    }
}
