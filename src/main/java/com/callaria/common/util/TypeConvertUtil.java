/*
 * Converts between field values and their text forms. convertValueToString formats values for
 * display. convertValueToObject parses form text into the requested type and rejects any type it
 * does not handle.
 */
package com.callaria.common.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

/**
 * 字段值与文本之间的转换。日期的文本格式为yyyy-MM-dd HH:mm(与表单显示一致)。
 */
public class TypeConvertUtil {
	public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm";
	/**
	 * DateUtils.parseDate tries these in order and takes the first pattern that parses the whole
	 * text, so text with minutes but no seconds fails the first pattern and matches the second.
	 */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", DATE_PATTERN, "yyyy-MM-dd" };

	/** null返回null，日期按DATE_PATTERN格式化，BigDecimal不用科学计数法（数据库的3E+1为30），其余取toString() */
	public static String convertValueToString(Object value) {
		if (value == null)
			return null;
		if (value instanceof Date)
			return DateUtil.format((Date) value, DATE_PATTERN);
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).toPlainString();
		return value.toString();
	}

	/**
	 * 把文本转为type类型的值。String或Object类型原样返回；其他类型的空串转为null，
	 * 日期接受yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm和yyyy-MM-dd；不合格式的文本抛出异常。
	 */
	public static Object convertValueToObject(String value, Class type) throws ParseException {
		// Checked before trimming, so String targets keep their surrounding spaces and
		// whitespace-only values.
		if (value == null || type == String.class || type == Object.class)
			return value;
		String text = value.trim();
		// Whitespace-only text also counts as empty, so even a primitive target such as int.class
		// gets null.
		if (text.length() == 0)
			return null;
		if (type == Date.class)
			return DateUtils.parseDate(text, DATE_PATTERNS);
		// The numeric parsers throw the unchecked NumberFormatException, not ParseException, for
		// text such as "1.5" here.
		if (type == Integer.class || type == int.class)
			return Integer.valueOf(text);
		if (type == Long.class || type == long.class)
			return Long.valueOf(text);
		if (type == Double.class || type == double.class)
			return Double.valueOf(text);
		if (type == Float.class || type == float.class)
			return Float.valueOf(text);
		// Boolean.valueOf never fails: only "true", in any letter case, gives true, and "yes" or
		// "1" give false.
		if (type == Boolean.class || type == boolean.class)
			return Boolean.valueOf(text);
		if (type == BigDecimal.class)
			return new BigDecimal(text);
		throw new IllegalArgumentException("不支持转换为类型" + type.getName() + "：" + value);
	}
}
