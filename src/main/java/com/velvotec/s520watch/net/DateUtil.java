/*
 * Static helpers that format and parse dates, and build short Chinese labels for how long ago a
 * time was and for the day of the week. Parsing and formatting each take a pattern. formatDefault
 * instead uses one formatter shared by the whole class.
 */
package com.velvotec.s520watch.net;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Created once and shared by every formatDefault call; "hh" is the 12-hour field.
	 */
	static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss"); 
	public static Date now() {
		return new Date();
	}
	public static String nowText() {
		return formatDefault(now());
	}
	/**
	 * Returns an empty string rather than null for a null date, unlike formatWith.
	 */
	public static String formatDefault(Date date) {
		return date == null ? "" : formatter.format(date);
	}
	public static String formatWith(String pattern, Date date) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}
	/**
	 * Returns null for a null time. Otherwise it picks a unit from the elapsed milliseconds, and
	 * the integer division truncates before Math.round. For example, 90,000 ms gives 90000/60000 =
	 * 1, so "1分钟前".
	 */
	public static String friendlyAge(Date time) {
		String result = null;
		if( time != null){
			long millis = System.currentTimeMillis() - time.getTime();
			// A time at or after now shows the fixed five-second label.
			if( millis <= 0 ){
				result = "5秒前";
			}else if( millis < 1000 * 60 ){
				result = Math.round((millis/1000))+ "秒前";
			}else if( millis >= 1000 * 60 && millis < 1000 * 60 * 60 ){
				result = Math.round((millis/(1000 * 60))) + "分钟前";
			}else if( millis >= 1000 * 60 * 60 && millis <  1000*60*60*24){
				result = Math.round((millis/(1000 * 60 * 60))) + "小时前" ;
			}else if( millis >= 1000 * 60 * 60 * 24 ){
				millis = Math.round((millis/(1000 * 60 * 60 * 24)));
				// Past 28 whole days it shows the full timestamp; 30 days ago gives a date string,
				// while 20 days gives "20天前".
				if (millis > 28) {
					result = formatWith("yyyy-MM-dd HH:mm:s", time);
				}else{
					result = millis + "天前" ;
				}
			}
		}
		return result ;
	}
	
	/**
	 * Returns null for a null input and for text the pattern cannot parse; a parse failure is
	 * logged, not thrown.
	 */
	public static Date parse(String pattern, String date) {
		Date result = null;
		if (date != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
			try {
				result = dateFormat.parse(date);
			} catch (ParseException e) {
				Log.e("DateUtil.parse", e.getMessage());
			}
		}
		return result;
	}

    /**
     * Maps Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, to a Chinese day
     * character after "星期". The date must not be null.
     */
    public static String weekdayName(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int weekday = cal.get(Calendar.DAY_OF_WEEK);
        String result = "";
        switch (weekday) {
        case 1:
            result = "日";
            break;
        case 2:
            result = "一";
            break;
        case 3:
            result = "二";
            break;
        case 4:
            result = "三";
            break;
        case 5:
            result = "四";
            break;
        case 6:
            result = "五";
            break;
        case 7:
            result = "六";
            break;
        default:
            break;
        }
        return "星期" + result;
    }
}
