/*
 * Animation listener for an item of a CircularFloatingActionMenu: when the animation ends, it
 * clears the menu's animating flag and sets expanded to false. Start events are only logged.
 */
package com.velvotec.s520watch.view;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

/**
 * Clears the animating flag and marks the menu as collapsed when the animation ends.
 * 
 */
class CollapseEndListener implements android.view.animation.Animation.AnimationListener {

    private View view;
    CircularFloatingActionMenu menu;

    CollapseEndListener(CircularFloatingActionMenu menu, View view) {
        this.menu = menu;
        this.view = view;
    }

    public void onAnimationStart(Animation animation) {
       Log.w("outAfterSet", "AnimationStart");
    }
    public void onAnimationRepeat(Animation animation) {

    }

    public void onAnimationEnd(Animation animation) {
        Log.w("outAfterSet", "AnimationEnd");
        // A null view skips both flag updates, so the menu stays marked as animating.
        if(view!=null){
            menu.animating = false;
            menu.expanded = false;
        }
    }
}
