package com.velvotec.s520watch.fragment;

/**
 * Reloads on event 33554433 only while visible. Always returns true.
 */
class MessageCenterFragment$2 implements BaseFragment.ActionCallBack {
    final MessageCenterFragment fragment;

    MessageCenterFragment$2(MessageCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onAction() {
        if (!this.fragment.isHidden()) {
            this.fragment.loadMessages();
        }
        return true;
    }
}
