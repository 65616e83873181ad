/*
 * Click handler for the toggle button: it runs the animator's collapse or expand with the layout's
 * duration, rotates the icon between 0 and -270 degrees to match, then flips menuOpen.
 */
package com.velvotec.s520watch.view;

import android.view.View;

import com.velvotec.s520watch.animation.ComposerAnimator;

class ComposerToggleListener implements View.OnClickListener {
	final ComposerLayout layout;
	ComposerToggleListener(ComposerLayout layout){
		this.layout = layout;
	}
	@Override
	public void onClick(View v) {
		if (layout.menuOpen) {
			layout.animator.collapse(layout.animDuration);
			layout.toggleIcon.startAnimation(ComposerAnimator.getRotateAnimation(-270, 0, layout.animDuration));
		} else {
			layout.animator.expand(layout.animDuration);
			layout.toggleIcon.startAnimation(ComposerAnimator.getRotateAnimation(0, -270, layout.animDuration));
		}
		// Flipped at once without waiting for the animation, so rapid clicks keep alternating.
		layout.menuOpen = !layout.menuOpen;
	}
}
