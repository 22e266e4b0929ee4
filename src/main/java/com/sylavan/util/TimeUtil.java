package com.sylavan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	public static String getNowTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/**
	 * True when time1 is later than time2, both in pattern; false when either can't be read.
	 */
	public static boolean compareTime(String time1, String time2, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		try {
			return format.parse(time1).after(format.parse(time2));
		} catch (ParseException e) {
			return false;
		}
	}
}
