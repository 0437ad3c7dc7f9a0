package com.callaria.cmdb.api.util;

import java.util.Map;

/**
 * Stands in for the CMDB client's reader of named string parameters (com.callaria.cmdb.api.util;
 * the CMDB client is not to be had): check* refuses a missing value, get* falls back to a default.
 */
public class StringMapParams {
	public static String checkString(Map<String, String> params, String name) {
		String value = params.get(name);
		if (value == null)
			throw new IllegalArgumentException("缺少参数：" + name);
		return value;
	}

	public static String getString(Map<String, String> params, String name) {
		return params.get(name);
	}

	public static String getString(Map<String, String> params, String name, String defaultValue) {
		String value = params.get(name);
		return value == null ? defaultValue : value;
	}

	public static boolean checkBoolean(Map<String, String> params, String name) {
		return Boolean.parseBoolean(checkString(params, name));
	}

	public static boolean getBoolean(Map<String, String> params, String name, boolean defaultValue) {
		String value = params.get(name);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	/** A value that is not a number throws NumberFormatException. */
	public static int getInteger(Map<String, String> params, String name, int defaultValue) {
		String value = params.get(name);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}
}
