package com.callaria.utils;

/**
 * 字符串判断与转换。
 */
public class StringUtil {
	/** null或只含空白 */
	public static boolean isNullOrBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String convertNull2Blank(String s) {
		return s == null ? "" : s;
	}
}
