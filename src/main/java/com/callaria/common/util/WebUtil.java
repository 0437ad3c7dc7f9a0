/*
 * Static helpers for encoding text for URLs and joining address parts.
 */
package com.callaria.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Web地址的拼接与编码。
 */
public class WebUtil {
	/** 按UTF-8做URL编码 */
	public static String URLEncode(String text) {
		try {
			// This is form encoding, so a space becomes "+" rather than "%20"; UTF-8 is always
			// available, so the catch only wraps the checked exception.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 拼接base和path，两者之间恰好一个分隔符，如"http://h/itsm/"与"/main.action"得到"http://h/itsm/main.action"。
	 */
	public static String concatWebUrl(String base, String path) {
		boolean baseEnds = base.endsWith("/") || base.endsWith("\\");
		boolean pathStarts = path.startsWith("/");
		// A base that ends in a backslash also counts, so "a\" with "/b" gives "a\b"; "h/itsm"
		// with "main.action" gains a "/" between the two.
		if (baseEnds && pathStarts)
			return base + path.substring(1);
		return baseEnds || pathStarts ? base + path : base + "/" + path;
	}
}
