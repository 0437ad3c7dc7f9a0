/*
 * Delegates to java.util.UUID.randomUUID, so each call returns a new random (version 4) UUID
 * string.
 */
package com.callaria.common.util;

/**
 * 主键生成：36位带连字符的随机UUID文本。
 */
public class UUID {
	public static String getUUID() {
		return java.util.UUID.randomUUID().toString();
	}
}
