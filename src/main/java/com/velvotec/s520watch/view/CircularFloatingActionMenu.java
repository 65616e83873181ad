package com.velvotec.s520watch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of a circular menu with animated options.
 *
 */
public class CircularFloatingActionMenu extends FrameLayout {
	private int startDelay = 200;

	/**
	 * Animation duration.
	 */
	long animDuration = 1200L;

	/**
	 * Access from inside the inner classes of this composite widget.
	 */
	boolean animating = false;

	/**
	 * Access from inside the inner classes of this composite widget.
	 */
	boolean expanded = true;

	/**
	 * Access from inside the inner classes of this composite widget.
	 */
	int centerX, centerY;

	/**
	 * Expand animations.
	 */
	private List<AnimationSet> expandAnimations = new ArrayList<AnimationSet>();

	/**
	 * Collapse animations.
	 */
	private List<AnimationSet> collapseAnimations = new ArrayList<AnimationSet>();

	/**
	 * Children items contained in the menu.
	 */
	private List<View> menuItems;

	public CircularFloatingActionMenu(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	/**
	 * Centers a view at the given position from parameters.
	 *
	 * @param v
	 *            view to position
	 * @param centerX
	 *            x coordinate
	 * @param centerY
	 *            y coordinate
	 */
	final void centerViewAt(View v, int centerX, int centerY) {
		// The cast requires v to have FrameLayout params. Margins place its top-left corner, so
		// subtracting half the size centers it: width 40 at centerX 100 gives leftMargin 80.
		FrameLayout.LayoutParams params = (LayoutParams) v.getLayoutParams();
		params.leftMargin = centerX - (v.getWidth() / 2);
		params.topMargin = centerY - (v.getHeight() / 2);
		v.setLayoutParams(params);
	}

	/**
	 * Starts the expand animation.
	 */
	public void expand() {
		// start all animations
		for (int c = 0; c < menuItems.size(); c++) {
			// Animations are paired with items by index, so expandAnimations needs at least one
			// entry per menu item.
			menuItems.get(c).startAnimation(expandAnimations.get(c));
		}
	}

	/**
	 * Starts the collapse animation.
	 */
	public void collapse() {
		// start all animations
		for (int c = 0; c < menuItems.size(); c++) {
			// Same index pairing as expand(), here with collapseAnimations.
			menuItems.get(c).startAnimation(collapseAnimations.get(c));
		}
	}
}
