package com.sylavan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Display of the server's "yyyy-MM-dd HH:mm:ss" times. Text that is no such time is shown as it is.
 */
public class DateUtil {
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static Date parse(String time) {
		try {
			return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** Within the last day a short "刚刚 / N分钟前 / N小时前" (5 chars at most), else the time itself. */
	private static String recent(Date date) {
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return null;
	}

	/** 刚刚 / N分钟前 / N小时前, then 昨天 HH:mm, MM-dd HH:mm this year, yyyy-MM-dd before. */
	public static String getFormatTime(String time) {
		if (time == null) {
			return "";
		}
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		String recent = recent(date);
		if (recent != null) {
			return recent;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + format(date, "HH:mm");
		}
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return format(date, "MM-dd HH:mm");
		}
		return format(date, "yyyy-MM-dd");
	}

	/** Within the last day as getFormatTime, older as the full "yyyy-MM-dd HH:mm:ss". */
	public static String setTime2(String time) {
		if (time == null) {
			return "";
		}
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		String recent = recent(date);
		return recent != null ? recent : format(date, PATTERN);
	}
}
