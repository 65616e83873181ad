/*
 * Gives a touched view a rubber-band drag. On the first touch it records either the view's
 * children with their tops and bottoms (for a ViewGroup that has children) or just the view
 * itself, and each move then shifts them by half the finger's vertical travel. On release or
 * cancel, a 200 ms translate animation returns them to the recorded positions, and touches are
 * refused while it runs. The recorded state belongs to the first view touched, so one listener
 * serves a single view.
 */
package com.velvotec.s520watch.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ElasticTouchListener implements View.OnTouchListener {

	private float lastY;
	View target;
	View[] childViews;
	int[] childTops;
	int[] childBottoms;
	Rect originalBounds = new Rect();
	boolean enabled = true;

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Setup happens once, on the first event; a ViewGroup with no children falls back to
		// moving the view itself.
		if (target == null && childViews == null) {
			if (v instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) v;
				int count = group.getChildCount();
				if (count > 0) {
					childViews = new View[count];
					childTops = new int[count];
					childBottoms = new int[count];
					for (int i = 0; i < count; i++) {
						childViews[i] = group.getChildAt(i);
						childTops[i] = childViews[i].getTop();
						childBottoms[i] = childViews[i].getBottom();
					}
				}
			}
			target = v;
		}
		// While a spring-back has disabled the listener, events are not consumed; otherwise every
		// event is returned as handled.
		if (!enabled || target == null && childViews == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;

		case MotionEvent.ACTION_CANCEL: // 父视图截走了手势, 与抬起一样弹回
		case MotionEvent.ACTION_UP:
			lastY = 0;
			if (isPulled()) {
				springBack();
			}
			target.invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			// A lastY of 0 means there is no previous sample, so that move gives dy 0. Content
			// moves half as far as the finger: dragging down from y=100 to 140 gives dy=-40 and
			// shifts tops by +20.
			float prevY = lastY == 0 ? ev.getY() : lastY;
			float curY = ev.getY();
			int dy = (int) (prevY - curY);
			lastY = curY;
			if (canPull()) {
				// A non-empty originalBounds is what isPulled reports, so it is set on the first
				// pulling move even when children are the ones moved.
				if (originalBounds.isEmpty()) {
					// 记录目标View的原始区域
					originalBounds.set(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
				}
				if (childViews != null) {
					for (int i = 0; i < childViews.length; i++) {
						View child = childViews[i];
						int left = child.getLeft();
						int top = child.getTop() - dy / 2;
						int right = child.getRight();
						int bottom = child.getBottom() - dy / 2;
						child.layout(left, top, right, bottom);
					}
				} else {
					int left = target.getLeft();
					int top = target.getTop() - dy / 2;
					int right = target.getRight();
					int bottom = target.getBottom() - dy / 2;
					target.layout(left, top, right, bottom);
				}
			}
			target.invalidate();
			break;

		}
		return true;
	}

	/**
	 * With no children, the view animates by its offset from originalBounds and is then laid out
	 * there. Otherwise each visible child animates back to its recorded top and bottom. Each
	 * animation also clears originalBounds when it ends.
	 */
	public void springBack() {
		if (childViews == null) {
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, originalBounds.top - target.getTop());
			anim.setDuration(200);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					enabled = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					target.clearAnimation();
					// 设置目标view的区域，相当于复原区域
					target.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
					originalBounds.setEmpty();
					enabled = true;
				}
			});
			target.startAnimation(anim);
		} else {
			for (int i = 0; i < childViews.length; i++) {
				View child = childViews[i];
				if (child.getVisibility() == View.VISIBLE) {
					// 仅弹回可显示view
					TranslateAnimation anim = new TranslateAnimation(0, 0, 0, childTops[i] - child.getTop());
					anim.setDuration(200);
					final int index = i;
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							enabled = false;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							child.clearAnimation();
							// 设置目标view的区域，相当于复原区域
							child.layout(child.getLeft(), childTops[index], child.getRight(), childBottoms[index]);
							originalBounds.setEmpty();
							enabled = true;
						}
					});
					child.startAnimation(anim);
				}
			}
		}
	}

	public boolean isPulled() {
		return !originalBounds.isEmpty();
	}

	/**
	 * Returns true unconditionally, so every move drags the content.
	 */
	public boolean canPull() {
		return true;
	}

}
