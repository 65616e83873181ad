package com.velvotec.s520watch.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

/**
 * Moves the items of a ComposerLayout out onto an arc around its anchor (expand) and back
 * (collapse). The arc depends on the anchor: items always open towards the inside of the layout.
 */
public class ComposerAnimator {
	private final RelativeLayout items;
	private final int radius;
	private final double startAngle;
	private final double sweep;

	public ComposerAnimator(RelativeLayout items, byte position, int radius) {
		this.items = items;
		this.radius = radius;
		// 角度按数学坐标（y轴向上），按ComposerLayout.POSITION_*取展开方向
		switch (position) {
		case 1: startAngle = 90; sweep = 90; break; // 右下
		case 2: startAngle = 0; sweep = 180; break; // 下中
		case 3: startAngle = 0; sweep = 90; break; // 左下
		case 4: startAngle = -90; sweep = 180; break; // 左中
		case 5: startAngle = -90; sweep = 90; break; // 左上
		case 6: startAngle = 180; sweep = 180; break; // 上中
		case 7: startAngle = 180; sweep = 90; break; // 右上
		case 8: startAngle = 90; sweep = 180; break; // 右中
		// Unknown positions open like case 2, a half circle.
		default: startAngle = 0; sweep = 180; break;
		}
	}

	public void expand(int duration) {
		int n = items.getChildCount();
		for (int i = 0; i < n; i++) {
			// Items are spread evenly from startAngle to startAngle + sweep with both ends
			// included, and a single item sits in the middle. For example, 3 items with start 0
			// and sweep 180 land at 0, 90 and 180 degrees.
			double a = Math.toRadians(n > 1 ? startAngle + sweep * i / (n - 1) : startAngle + sweep / 2);
			View item = items.getChildAt(i);
			item.setVisibility(View.VISIBLE);
			// Y is negated because screen y grows downward while the angles treat y as up.
			item.animate().translationX((float) (radius * Math.cos(a))).translationY((float) (-radius * Math.sin(a)))
					.setDuration(duration).start();
		}
	}

	public void collapse(int duration) {
		for (int i = 0; i < items.getChildCount(); i++) {
			final View item = items.getChildAt(i);
			item.animate().translationX(0).translationY(0).setDuration(duration).withEndAction(new Runnable() {
				public void run() {
					// 收起动画被展开打断时不隐藏
					if (item.getTranslationX() == 0 && item.getTranslationY() == 0) item.setVisibility(View.INVISIBLE);
				}
			}).start();
		}
	}

	/** rotation about the view's own centre */
	public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int duration) {
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		rotate.setDuration(duration);
		// fillAfter keeps the final rotation after the animation ends.
		rotate.setFillAfter(true);
		return rotate;
	}
}
