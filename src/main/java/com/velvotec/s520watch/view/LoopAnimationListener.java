/*
 * Chains animations: when the watched animation ends, it starts the given set on the same view.
 * Start and end events are logged, and repeats are ignored.
 */
package com.velvotec.s520watch.view;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

/**
 * Starts the follow-up animation set on the view when the animation ends.
 * 
 */
class LoopAnimationListener implements android.view.animation.Animation.AnimationListener {
    private View view;
    private AnimationSet set;

    LoopAnimationListener(View view, AnimationSet set) {
        this.view = view;
        this.set = set;
    }

    public void onAnimationEnd(Animation animation) {
        Log.w("out", "AnimationEnd");
        // If the set also carries this listener, the view keeps cycling until its animation is
        // cleared.
        view.startAnimation(set);
    }
    public void onAnimationRepeat(Animation animation) {

    }

    public void onAnimationStart(Animation animation) {
        Log.w("out", "AnimationStart");
    }
}
