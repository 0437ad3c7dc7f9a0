package com.callaria.utils;

import java.util.List;

/**
 * 列表判断。
 */
public class ListUtil {
	public static boolean isNullOrEmpty(List list) {
		return list == null || list.isEmpty();
	}
}
