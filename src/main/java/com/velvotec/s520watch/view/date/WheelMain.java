package com.velvotec.s520watch.view.date;

import android.view.View;

import com.velvotec.s520watch.R;

import java.util.Calendar;

/**
 * Date and time picker made of the year, month, day, hour and min wheels of the timepicker
 * layout. getTime gives "yyyy-M-d H:m" without zero padding (callers pad it); without
 * hasSelectTime the hour and minute wheels are hidden and only the date is given.
 */
public class WheelMain {
	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private boolean hasSelectTime;
	// Screen height in pixels, set by the caller before initDateTimePicker; sizes the text.
	public int screenHeight;

	public WheelMain(View view) {
		this(view, false);
	}

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	/**
	 * Shows the given time; month counts from 0 as in Calendar.
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);

		wv_year.setRange(START_YEAR, END_YEAR);
		wv_year.setLabel("年");
		// Wheel indices count from the wheel's min: 2014 is index 24, and month 0 shows 1.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setRange(1, 12);
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// The day count needs year and month set first; the day is set afterwards because before
		// its range exists the wheel holds a single value.
		updateDays();
		wv_day.setCurrentItem(day - 1);
		wv_hours.setRange(0, 23);
		wv_hours.setCyclic(true);
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(hour);
		wv_mins.setRange(0, 59);
		wv_mins.setCyclic(true);
		wv_mins.setLabel("分");
		wv_mins.setCurrentItem(minute);

		// 年或月改变时重新计算当月天数
		WheelView.OnWheelChangedListener dayUpdater = new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
				updateDays();
			}
		};
		// Listeners are attached after the initial values, so setup fires no extra updates.
		wv_year.setOnWheelChangedListener(dayUpdater);
		wv_month.setOnWheelChangedListener(dayUpdater);

		// Integer steps: a height of 1920 gives 19 * 3 = 57; without screenHeight the size is 24.
		int textSize = screenHeight > 0 ? screenHeight / 100 * 3 : 24;
		wv_year.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_day.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;

		int timeVisibility = hasSelectTime ? View.VISIBLE : View.GONE;
		wv_hours.setVisibility(timeVisibility);
		wv_mins.setVisibility(timeVisibility);
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Day 1 keeps a short month from rolling into the next; getActualMaximum then gives 28 to
		// 31.
		calendar.set(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1);
		// Shrinking the range pulls a late day back, for example 31 to 30.
		wv_day.setRange(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public String getTime() {
		StringBuffer sb = new StringBuffer();
		sb.append(wv_year.getCurrentItem() + START_YEAR).append("-")
				.append(wv_month.getCurrentItem() + 1).append("-")
				.append(wv_day.getCurrentItem() + 1);
		if (hasSelectTime) {
			sb.append(" ").append(wv_hours.getCurrentItem()).append(":")
					.append(wv_mins.getCurrentItem());
		}
		return sb.toString();
	}
}
