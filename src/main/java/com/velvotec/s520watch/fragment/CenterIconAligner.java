/*
 * Pre-draw listener that runs once: while controlView's Boolean tag is false, it shifts
 * centerIcon's margins so its center lands on the control button's center. It then sets the tag to
 * true so later passes do nothing.
 */
package com.velvotec.s520watch.fragment;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

class CenterIconAligner implements android.view.ViewTreeObserver.OnPreDrawListener{
final MapFragment fragment;

 CenterIconAligner(MapFragment mapfragment) {
fragment=mapfragment;
}

// Moves the center icon once so that it sits over the control button's center
@Override
public boolean onPreDraw() {
 // The tag must already hold a Boolean; false means the alignment has not run yet.
 if (!((Boolean)fragment.controlView.getTag()).booleanValue()) {
 fragment.logger.warn("onCreateView()", "\u91CD\u65B0\u6821\u6B63\u5E03\u5C40!");
 // The layout is corrected first, and the screen positions below are read only after that.
 fragment.correctLayout();
RelativeLayout relativelayout = fragment.controlView.getControlButton();
 android.widget.FrameLayout.LayoutParams layoutparams = (android.widget.FrameLayout.LayoutParams)fragment.centerIcon.getLayoutParams();
 int location[] = new int[2];
fragment.centerIcon.getLocationOnScreen(location);
 int iconX = location[0] + fragment.centerIcon.getMeasuredWidth() / 2;
 int iconY = location[1] + fragment.centerIcon.getMeasuredHeight() / 2;
 relativelayout.getLocationOnScreen(location);
 int buttonX = location[0] + relativelayout.getMeasuredWidth() / 2;
 int buttonY = location[1] + relativelayout.getMeasuredHeight() / 2;
 // Adds the center-to-center offset to the existing margin: icon center (100,200), button center
 // (150,260) and margins 10/20 give margins 60/80.
 layoutparams.leftMargin = buttonX - iconX + layoutparams.leftMargin;
 layoutparams.topMargin = buttonY - iconY + layoutparams.topMargin;
fragment.centerIcon.setLayoutParams(layoutparams);
fragment.controlView.setTag(Boolean.valueOf(true));
 }
 // Returning true lets the current frame draw.
 return true;
}
}
