package com.callaria.utils;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.lang.time.FastDateFormat;

/**
 * 在com.callaria.common.util.DateUtil之上增加共用的日期时间格式和当天的起止时刻。
 */
public class DateUtil extends com.callaria.common.util.DateUtil {
	/** yyyy-MM-dd HH:mm:ss，线程安全 */
	public static final FastDateFormat DATETIME_FORMAT = FastDateFormat.getInstance(DEFAULT_PATTERN);

	public static String formatDate(Date date, String pattern) {
		return format(date, pattern);
	}

	/** 今天00:00:00.000 */
	public static Date getDayStart() {
		return DateUtils.truncate(new Date(), Calendar.DATE);
	}

	/** 今天23:59:59.999 */
	public static Date getDayEnd() {
		return new Date(DateUtils.addDays(getDayStart(), 1).getTime() - 1);
	}
}
