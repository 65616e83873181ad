/*
 * Vertical number wheel that draws up to five values around the selected index, the middle one
 * black with its label, and turns vertical drags into index steps. setCurrentItem wraps the index
 * when cyclic or clamps it otherwise, and reports real changes to the single listener. Row height
 * is twice TEXT_SIZE, so that field sets both the measured height and the drag step.
 */
package com.velvotec.s520watch.view.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel of numbers from min to max. Five rows show, the middle one is the selected
 * value; dragging up or down moves the selection one row per row height.
 */
public class WheelView extends View {

	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldIndex, int newIndex);
	}

	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Public and read at measure and draw time; changing it does not request a new layout by
	 * itself.
	 */
	public int TEXT_SIZE = 24;

	private int min = 0;
	private int max = 0;
	private int currentItem = 0;
	private boolean cyclic = false;
	private String label = "";
	private OnWheelChangedListener listener;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float offset;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRange(int min, int max) {
		this.min = min;
		this.max = max;
		// Keeps the index inside a shrunk range through setCurrentItem, so the listener hears it:
		// index 30 of 31 days followed by setRange(1, 28) moves it to 27.
		if (currentItem > max - min) {
			setCurrentItem(max - min);
		}
		invalidate();
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setOnWheelChangedListener(OnWheelChangedListener listener) {
		this.listener = listener;
	}

	/** Index of the selected value, counted from min. */
	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (cyclic) {
			// The double modulo keeps negatives in range; with count 12, -1 gives 11 and 13 gives
			// 1.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// The same index means no redraw and no listener call.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			if (listener != null) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int itemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		// The width fits the text of max plus the label, with one text size of padding.
		int width = (int) paint.measureText(max + label) + TEXT_SIZE;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		int count = getItemsCount();
		// offset shifts every row while dragging, so the values follow the finger between steps.
		float centerY = getHeight() / 2f + offset;
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			String text = String.valueOf(min + index) + (i == 0 ? label : "");
			// Adding a third of the text size lowers the baseline so the digits centre roughly on
			// each row's middle.
			canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight() + TEXT_SIZE / 3f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops parents such as a scroll view from taking the drag away.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// The cast truncates toward zero: with row height 48 and offset 100 this gives 2 steps
			// and leaves 4. Dragging down (positive offset) lowers the index.
			int steps = (int) (offset / itemHeight());
			if (steps != 0) {
				offset -= steps * itemHeight();
				setCurrentItem(currentItem - steps);
			}
			invalidate();
			break;
		default:
			// Up, cancel or any other action drops the partial offset, so the rows snap back to
			// the selected value.
			offset = 0;
			invalidate();
		}
		// Claims every event so the whole gesture stays with this wheel.
		return true;
	}
}
