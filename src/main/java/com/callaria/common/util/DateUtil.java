/*
 * Date formatting and parsing helpers; each call builds its own SimpleDateFormat.
 */
package com.callaria.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期的格式化与解析。
 */
public class DateUtil {
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** null日期返回null */
	public static String format(Date date, String pattern) {
		// A new formatter on each call, because SimpleDateFormat is not safe to share between
		// threads.
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	public static String format(Date date) {
		return format(date, DEFAULT_PATTERN);
	}

	/**
	 * 从文本开头按pattern解析，其后多余的文字被忽略；null或不合格式的文本抛出ParseException。
	 */
	public static Date parse(String text, String pattern) throws ParseException {
		if (text == null)
			throw new ParseException("日期文本为空", 0);
		// The default lenient parsing rolls out-of-range fields over; for example, minute 75
		// becomes one hour and 15 minutes.
		return new SimpleDateFormat(pattern).parse(text);
	}

	/**
	 * 把yyyy-MM-dd HH:mm:ss格式的时间加上若干分钟。
	 */
	public static Date addMinute(String time, int minutes) throws ParseException {
		Calendar cal = Calendar.getInstance();
		cal.setTime(parse(time, DEFAULT_PATTERN));
		// Calendar carries the overflow into the next hour or day, so 23:00 plus 90 minutes gives
		// 00:30 of the next day; a negative count subtracts.
		cal.add(Calendar.MINUTE, minutes);
		return cal.getTime();
	}
}
