/*
 * Click handler for the device selector. The first click builds the device list popup, attaches
 * the refresh, dismiss and item listeners and loads page 1; later clicks toggle the same popup.
 * Every click spins deviceArrow 540 degrees, and the arrow background is set to select_btn_1 when
 * the popup is shown and to select_btn_0 when this handler dismisses it.
 */
package com.velvotec.s520watch.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.velvotec.s520watch.R;

class DevicePopupToggleListener implements android.view.View.OnClickListener{
final MapFragment fragment;
/**
 * The view the popup drops down beneath, at zero offset.
 */
private final RelativeLayout anchor;

DevicePopupToggleListener(MapFragment mapfragment, RelativeLayout relativelayout) {
fragment=mapfragment;
anchor = relativelayout;
}

@Override
public void onClick(View view) {
android.view.animation.Animation animation = new RotateAnimation(0.0F, 540F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
animation.setDuration(1000L);
fragment.deviceArrow.startAnimation(animation);
View popupView;
// The popup is built once and kept on the fragment, so its views and listeners persist across
// toggles.
if (fragment.devicePopup == null) {
popupView = ((LayoutInflater)fragment.getActivity().getSystemService("layout_inflater")).inflate(R.layout.popwindow_device, null);
fragment.deviceListView = (PullableListView)popupView.findViewById(R.id.listView_device);
// Full width and a quarter of the screen height: 1920 px gives 480 px.
fragment.devicePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, fragment.activity.getScreenHeight() / 4);
fragment.devicePopup.setAnimationStyle(R.style.popwin_anim_style);
fragment.devicePopup.setBackgroundDrawable(new BitmapDrawable());
fragment.refreshLayout = (PullToRefreshLayout)popupView.findViewById(R.id.refresh_view);
fragment.devicePopup.setFocusable(true);
fragment.refreshLayout.setOnRefreshListener(new DeviceListRefreshListener(this));
// Requests page 1 with 10 items, the same page size used when more items are loaded.
MapFragment.loadDeviceList(fragment, 1, 10);
fragment.devicePopup.showAsDropDown(anchor, 0, 0);
fragment.devicePopup.setOnDismissListener(new DevicePopupDismissListener(this));
fragment.deviceListView.setOnItemClickListener(new DeviceListItemClickListener(this));
fragment.deviceArrow.setBackgroundResource(R.drawable.select_btn_1);
} else if (fragment.devicePopup.isShowing()) {
// Dismissing here also fires DevicePopupDismissListener, which spins the arrow back.
fragment.devicePopup.dismiss();
fragment.deviceArrow.setBackgroundResource(R.drawable.select_btn_0);
} else {
fragment.devicePopup.showAsDropDown(anchor, 0, 0);
fragment.deviceArrow.setBackgroundResource(R.drawable.select_btn_1);
}
}
}
