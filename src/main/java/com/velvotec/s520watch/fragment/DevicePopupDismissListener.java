/*
 * When the device popup is dismissed, spins deviceArrow by -540 degrees about its center over one
 * second, reversing the +540 spin that DevicePopupToggleListener starts on each click.
 */
package com.velvotec.s520watch.fragment;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;

class DevicePopupDismissListener implements PopupWindow.OnDismissListener{
final DevicePopupToggleListener owner;
DevicePopupDismissListener(DevicePopupToggleListener outer) {
owner=outer;
}

@Override
public void onDismiss() {
android.view.animation.Animation animation = new RotateAnimation(0.0F, -540F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
animation.setDuration(1000L);
owner.fragment.deviceArrow.startAnimation(animation);
}
}
