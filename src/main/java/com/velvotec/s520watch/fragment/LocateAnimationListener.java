/*
 * Drives the locate screen around one animation. When it starts, the locate ring begins an endless
 * three-second fade-in loop and the progress text shows a transferring message. When it ends, the
 * mask, button and ring are hidden and the located view is shown.
 */
package com.velvotec.s520watch.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import com.velvotec.s520watch.R;

class LocateAnimationListener implements android.view.animation.Animation.AnimationListener{
final MapFragment fragment;

 LocateAnimationListener(MapFragment mapfragment) {
fragment=mapfragment;
}

@Override
public void onAnimationEnd(Animation animation) {
fragment.locateMask.setVisibility(View.GONE);
fragment.locateButton.setVisibility(View.GONE);
fragment.locateRing.setVisibility(View.GONE);
fragment.locatedView.setVisibility(View.VISIBLE);
// The ring's loop repeats forever, so it has to be cleared here.
fragment.locateRing.clearAnimation();
// Resets the locate button's Boolean tag under im_radar_scan to false.
fragment.locateButton.setTag(R.id.im_radar_scan, Boolean.valueOf(false));
}

@Override
public void onAnimationRepeat(Animation animation) {
}

@Override
public void onAnimationStart(Animation animation) {
AlphaAnimation alphaanimation = new AlphaAnimation(0.0F, 1.0F);
alphaanimation.setDuration(3000L);
alphaanimation.setRepeatCount(Animation.INFINITE);
fragment.locateRing.startAnimation(alphaanimation);
fragment.progressText.setText(R.string.tips_transfering);
fragment.progressText.showProgress(true);
}
}
