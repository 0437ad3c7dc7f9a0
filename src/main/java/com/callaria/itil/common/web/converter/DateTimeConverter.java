package com.callaria.itil.common.web.converter;

import com.callaria.common.util.DateUtil;

import java.util.Date;

/**
 * 日期时间与文字的转换，格式 yyyy-MM-dd HH:mm:ss。
 */
public class DateTimeConverter {

	/** null 为 null */
	public static String doConvertToString(Object value) {
		return DateUtil.format((Date) value, DateUtil.DEFAULT_PATTERN);
	}
}
