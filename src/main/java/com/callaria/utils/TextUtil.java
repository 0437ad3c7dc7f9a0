package com.callaria.utils;

import org.apache.commons.lang.StringUtils;

/**
 * 在com.callaria.common.util.TextUtil之上增加字面替换。
 */
public class TextUtil extends com.callaria.common.util.TextUtil {
	/** 把text中所有的字面串from替换为to */
	public static String replace(String text, String from, String to) {
		return StringUtils.replace(text, from, to);
	}
}
