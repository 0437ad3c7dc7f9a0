/*
 * Doubles single quotes in a query value, so O'Neil becomes O''Neil. Null or blank input returns
 * an empty string.
 */
package com.callaria.common.util;

public class SQLUtil {
	/**
	 * 转换查询条件中的过滤字符,比如将 ' 变成 ''
	 */
	public static String processQueryValue(String queryValue) {
		if (queryValue == null || queryValue.trim().length() == 0)
			return "";
		else {
			if (queryValue.contains("'"))
				queryValue = queryValue.replaceAll("'", "''");
		}
		return queryValue;
	}
}
