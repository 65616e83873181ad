/*
 * Animation listener for an item of a CircularFloatingActionMenu: on end it clears animating,
 * starts a fade-out, moves the view back to the menu's center coordinates, hides it, and sets
 * expanded to true.
 */
package com.velvotec.s520watch.view;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades the item out, moves it back to the menu center and hides it when the animation ends.
 * 
 */
class ExpandItemListener implements android.view.animation.Animation.AnimationListener {

    CircularFloatingActionMenu menu;
    private View view;

    ExpandItemListener(CircularFloatingActionMenu menu, View view) {
        this.menu = menu;
        this.view = view;
    }

    public void onAnimationStart(Animation animation) {
        Log.w("inSet", "AnimationStart");
    }
    public void onAnimationRepeat(Animation animation) {

    }

    public void onAnimationEnd(Animation animation) {
        Log.w("inSet", "AnimationEnd");
        menu.animating = false;

        AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);

        // The fade lasts twice the menu duration; with the default 1200 ms that is 2400 ms.
        outAnimation.setDuration(menu.animDuration * 2L);
        view.startAnimation(outAnimation);
        // centerViewAt casts the view's params to FrameLayout params and uses its current width
        // and height, so the view must sit in a FrameLayout.
        menu.centerViewAt( view, menu.centerX, menu.centerY );
        view.setVisibility(View.INVISIBLE);
        view.clearAnimation();

        menu.expanded = true;
    }
}
