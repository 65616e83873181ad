/*
 * Builds an edge-anchored composer menu. initMenu creates one icon item per resource and a toggle
 * button, pins them all to the same parent edges, and gives the items container to a
 * ComposerAnimator with the circle radius. Clicks on the toggle button go to
 * ComposerToggleListener, which reads and writes menuOpen, animator, animDuration and toggleIcon
 * directly. Item clicks close the menu before the caller's listener runs. close relies on the
 * animator and toggle icon that initMenu sets, and setButtonsOnClickListener does nothing until
 * initMenu has created the items.
 */
package com.velvotec.s520watch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvotec.s520watch.animation.ComposerAnimator;

public class ComposerLayout extends RelativeLayout {

	/**
	 * Position codes that initMenu compares against; any other value falls back to bottom-center
	 * alignment.
	 */
	public static byte POSITION_BOTTOM_RIGHT = 1;
	public static byte POSITION_BOTTOM_CENTER = 2;
	public static byte POSITION_BOTTOM_LEFT = 3;
	public static byte POSITION_LEFT_CENTER = 4;
	public static byte POSITION_TOP_LEFT = 5;
	public static byte POSITION_TOP_CENTER = 6;
	public static byte POSITION_TOP_RIGHT = 7;
	public static byte POSITION_RIGHT_CENTER = 8;

	private boolean built = false;
	/**
	 * One wrapper per icon resource, indexed like iconResIds; null until initMenu runs.
	 */
	private LinearLayout[] itemViews;
	private RelativeLayout controlButton;
	private Context context;
	/**
	 * Package-visible so ComposerToggleListener can start the animations and flip menuOpen.
	 */
	ComposerAnimator animator;
	boolean menuOpen = false;
	/**
	 * Default of 300 ms, replaced by the duration passed to initMenu.
	 */
	int animDuration = 300;
	ImageView toggleIcon;

	public ComposerLayout(Context context) {
		super(context);
		this.context = context;
	}
	public ComposerLayout(Context context, AttributeSet attrs) {
		super (context, attrs);
		this.context = context;
	}
	public ComposerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public RelativeLayout getControlButton(){
		return controlButton;
	}

	/**
	 * Builds the item buttons and the toggle button.
	 *
	 * @param iconResIds drawable resources of the items, also used as their view ids
	 * @param backgroundResId background drawable of the toggle button
	 * @param toggleIconResId icon drawable of the toggle button
	 * @param position one of the POSITION_ constants
	 * @param circleRadius radius of the circle the items are placed on
	 * @param duration open and close animation duration
	 */
	public void initMenu(int[] iconResIds, int backgroundResId, int toggleIconResId, byte position, int circleRadius, int duration) {

		animDuration = duration;

		// Two RelativeLayout rules that pin both the items and the toggle button to the same
		// anchor; for example, POSITION_TOP_RIGHT gives ALIGN_PARENT_RIGHT plus ALIGN_PARENT_TOP.
		int alignParentA;
		int alignParentB;
		if (position == POSITION_BOTTOM_RIGHT) {
			alignParentA = RelativeLayout.ALIGN_PARENT_RIGHT;
			alignParentB = RelativeLayout.ALIGN_PARENT_BOTTOM;
		} else if (position == POSITION_BOTTOM_CENTER) {
			alignParentA = RelativeLayout.CENTER_HORIZONTAL;
			alignParentB = RelativeLayout.ALIGN_PARENT_BOTTOM;
		} else if (position == POSITION_BOTTOM_LEFT) {
			alignParentA = RelativeLayout.ALIGN_PARENT_LEFT;
			alignParentB = RelativeLayout.ALIGN_PARENT_BOTTOM;
		} else if (position == POSITION_LEFT_CENTER) {
			alignParentA = RelativeLayout.ALIGN_PARENT_LEFT;
			alignParentB = RelativeLayout.CENTER_VERTICAL;
		} else if (position == POSITION_TOP_LEFT) {
			alignParentA = RelativeLayout.ALIGN_PARENT_LEFT;
			alignParentB = RelativeLayout.ALIGN_PARENT_TOP;
		} else if (position == POSITION_TOP_CENTER) {
			alignParentA = RelativeLayout.CENTER_HORIZONTAL;
			alignParentB = RelativeLayout.ALIGN_PARENT_TOP;
		} else if (position == POSITION_TOP_RIGHT) {
			alignParentA = RelativeLayout.ALIGN_PARENT_RIGHT;
			alignParentB = RelativeLayout.ALIGN_PARENT_TOP;
		} else if (position == POSITION_RIGHT_CENTER) {
			alignParentA = RelativeLayout.ALIGN_PARENT_RIGHT;
			alignParentB = RelativeLayout.CENTER_VERTICAL;
		} else {
			alignParentA = RelativeLayout.ALIGN_PARENT_BOTTOM;
			alignParentB = RelativeLayout.CENTER_HORIZONTAL;
		}

		// Requires this view to already have RelativeLayout params from its parent, since the cast
		// and the width reads below depend on them.
		ComposerLayout.LayoutParams ll = (ComposerLayout.LayoutParams) this.getLayoutParams();
		// Only the first icon is decoded, and only to size the layout; an empty iconResIds array
		// throws ArrayIndexOutOfBoundsException here.
		Bitmap sampleBitmap = BitmapFactory.decodeResource(context.getResources(), iconResIds[0]);
		// The minimum extent is icon width plus radius plus 10% of the radius, doubled on the axis
		// where the menu is centered so items fit on both sides. For a 48 px icon and radius 200
		// that is 48+200+20=268, or 536 when centered. Only explicit sizes below this are
		// enlarged; MATCH_PARENT and WRAP_CONTENT are left as they are.
		if (position == POSITION_BOTTOM_CENTER || position == POSITION_TOP_CENTER) {
			if (ll.width != LayoutParams.MATCH_PARENT && ll.width != LayoutParams.WRAP_CONTENT && ll.width < ((double) sampleBitmap.getWidth() + (double) circleRadius + ((double) circleRadius * .1)) * 2) {
				ll.width = (int) (((double) sampleBitmap.getWidth() + (double) circleRadius + ((double) circleRadius * .1)) * 2);
			}
		} else {
			if (ll.width != LayoutParams.MATCH_PARENT && ll.width != LayoutParams.WRAP_CONTENT && ll.width < ((double) sampleBitmap.getWidth() + (double) circleRadius + ((double) circleRadius * .1))) {
				ll.width = (int) ((double) sampleBitmap.getWidth() + (double) circleRadius + ((double) circleRadius * .1));
			}
		}
		// The same rule for height, doubled for the left-center and right-center positions.
		if (position == POSITION_RIGHT_CENTER || position == POSITION_LEFT_CENTER) {
			if (ll.height != LayoutParams.MATCH_PARENT && ll.height != LayoutParams.WRAP_CONTENT && ll.height < ((double) sampleBitmap.getHeight() + (double) circleRadius + ((double) circleRadius * .1)) * 2) {
				ll.height = (int) (((double) sampleBitmap.getHeight() + (double) circleRadius + ((double) circleRadius * .1)) * 2);
			}
		} else {
			if (ll.height != LayoutParams.MATCH_PARENT && ll.height != LayoutParams.WRAP_CONTENT && ll.height < ((double) sampleBitmap.getHeight() + (double) circleRadius + ((double) circleRadius * .1))) {
				ll.height = (int) ((double) sampleBitmap.getHeight() + (double) circleRadius + ((double) circleRadius * .1));
			}
		}
		this.setLayoutParams(ll);

		// itemsLayout holds the item wrappers and is the view handed to the animator; the toggle
		// button is added after it, so it draws on top.
		RelativeLayout itemsLayout = new RelativeLayout(context);
		controlButton = new RelativeLayout(context);

		itemViews = new LinearLayout[iconResIds.length];
		for (int i = 0; i < iconResIds.length; i++) {
			ImageView itemIconView = new ImageView(context);
			itemIconView.setImageResource(iconResIds[i]);
			itemIconView.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			itemViews[i] = new LinearLayout(context);
			// Icon resource ids double as view ids, so the caller's click listener can tell items
			// apart by v.getId(); a repeated resource gives a repeated id.
			itemViews[i].setId(iconResIds[i]);
			itemViews[i].addView(itemIconView);
			ComposerLayout.LayoutParams iivllp = new ComposerLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			iivllp.alignWithParent = true;
			// View.NO_ID equals RelativeLayout.TRUE (-1), so passing it switches the
			// parent-alignment rule on.
			iivllp.addRule(alignParentA, View.NO_ID);
			iivllp.addRule(alignParentB, View.NO_ID);
			itemViews[i].setLayoutParams(iivllp);
			// Items start hidden and stacked at the same anchor as the toggle button.
			itemViews[i].setVisibility(View.INVISIBLE);
			itemsLayout.addView(itemViews[i]);
		}
		// The container fills this layout, so items have the whole enlarged area to move in.
		ComposerLayout.LayoutParams itemsLayoutllp = new ComposerLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		itemsLayoutllp.alignWithParent = true;
		itemsLayoutllp.addRule(alignParentA, View.NO_ID);
		itemsLayoutllp.addRule(alignParentB, View.NO_ID);
		itemsLayout.setLayoutParams(itemsLayoutllp);

		ComposerLayout.LayoutParams llp = new ComposerLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.alignWithParent = true;
		llp.addRule(alignParentA, View.NO_ID);
		llp.addRule(alignParentB, View.NO_ID);

		controlButton.setLayoutParams(llp);
		controlButton.setBackgroundResource(backgroundResId);

		toggleIcon = new ImageView(context);
		toggleIcon.setImageResource(toggleIconResId);
		ComposerLayout.LayoutParams tillp = new ComposerLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tillp.alignWithParent = true;
		tillp.addRule(RelativeLayout.CENTER_IN_PARENT, View.NO_ID);
		toggleIcon.setLayoutParams(tillp);
		controlButton.addView(toggleIcon);

		// The animator gets the container rather than the item array, plus the position code and
		// radius.
		animator = new ComposerAnimator(itemsLayout, position, circleRadius);

		controlButton.setOnClickListener(new ComposerToggleListener(this));

		// A one-off 200 ms full turn of the toggle icon when the menu is built, independent of the
		// configured duration.
		toggleIcon.startAnimation(ComposerAnimator.getRotateAnimation(0, 360, 200));

		this.addView(itemsLayout);
		this.addView(controlButton);

		built = true;

	}

	/**
	 * Runs the collapse and the closing rotation from -270 back to 0 without checking menuOpen,
	 * matching the close branch of the toggle listener.
	 */
	public void close(){
		animator.collapse(animDuration);
		toggleIcon.startAnimation(ComposerAnimator.getRotateAnimation(-270, 0, animDuration));
		menuOpen = false;
	}

	/**
	 * Wraps the listener once per item so each click closes the menu first; called before
	 * initMenu, it does nothing because itemViews is null.
	 */
	public void setButtonsOnClickListener(View.OnClickListener listener) {
		if (itemViews != null) {
			for (int i = 0; i < itemViews.length; i++) {
				if (itemViews[i] != null) {
					itemViews[i].setOnClickListener(new ItemClickListener(this, listener));
				}
			}
		}
	}

}
