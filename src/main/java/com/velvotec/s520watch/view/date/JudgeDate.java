package com.velvotec.s520watch.view.date;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Tells whether a text is a valid date in a given pattern.
 */
public class JudgeDate {

	/**
	 * True when the whole text parses strictly with the pattern, e.g. "2014-03-07 08:05" with
	 * "yyyy-MM-dd HH:mm"; "2014-03-07 08:05:00" or "2014-13-01 08:05" give false.
	 */
	public static boolean isDate(String text, String pattern) {
		// Null text gives false rather than an exception.
		if (text == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing rejects month 13; the index check rejects trailing text.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		return format.parse(text, position) != null && position.getIndex() == text.length();
	}
}
