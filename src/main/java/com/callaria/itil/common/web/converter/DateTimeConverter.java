package com.callaria.itil.common.web.converter;

import java.text.SimpleDateFormat;

/**
 * 日期时间与文字的转换，格式 yyyy-MM-dd HH:mm:ss。
 */
public class DateTimeConverter {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** null 为 null */
	public static String doConvertToString(Object value) {
		return value == null ? null : new SimpleDateFormat(FORMAT).format(value);
	}
}
