/*
 * OGNL converter in both directions. Converting to String formats a Date with the default pattern;
 * converting to a date parses with the pattern whose length matches the text.
 */
package com.callaria.itil.common.web.converter;

import com.callaria.common.util.DateUtil;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import ognl.DefaultTypeConverter;

import com.opensymphony.xwork2.util.TypeConversionException;

/**
 * 日期时间与文字的转换，格式 yyyy-MM-dd HH:mm:ss（也读 yyyy-MM-dd HH:mm 和 yyyy-MM-dd）；
 * 在 xwork-conversion.properties 中登记为请求参数到 java.util.Date 属性的转换。
 */
@SuppressWarnings("rawtypes")
public class DateTimeConverter extends DefaultTypeConverter {
	private static final String[] PATTERNS = { DateUtil.DEFAULT_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/** null 为 null */
	public static String doConvertToString(Object value) {
		return DateUtil.format((Date) value, DateUtil.DEFAULT_PATTERN);
	}

	/** 空文字为 null；数组取其第一个元素 */
	public Object convertValue(Map context, Object value, Class toType) {
		// Request parameters arrive as String arrays; only the first element is used, and an empty
		// array counts as null.
		if (value != null && value.getClass().isArray())
			value = Array.getLength(value) == 0 ? null : Array.get(value, 0);
		if (toType == String.class)
			return value instanceof Date ? doConvertToString(value) : super.convertValue(context, value, toType);
		// A Date passes through unchanged, and null or blank text gives null.
		if (value == null || value instanceof Date || value.toString().trim().length() == 0)
			return value instanceof Date ? value : null;
		String text = value.toString().trim();
		// Patterns are chosen by length alone: 16 characters select yyyy-MM-dd HH:mm, and 10
		// select yyyy-MM-dd.
		for (String pattern : PATTERNS)
			if (text.length() == pattern.length())
				try {
					return DateUtil.parse(text, pattern);
				} catch (ParseException e) {
					// A failed parse at the matching length ends the search and falls through to
					// the exception.
					break;
				}
		throw new TypeConversionException("日期格式不正确：" + text);
	}
}
