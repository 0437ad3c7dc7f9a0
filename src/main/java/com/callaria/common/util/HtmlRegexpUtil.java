/*
 * Turns an HTML fragment into plain text for display.
 */
package com.callaria.common.util;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * HTML文本的正则处理。
 */
public class HtmlRegexpUtil {
	/**
	 * 去掉所有HTML标签，并把实体(&amp;nbsp;、&amp;lt;等)还原为字符。
	 */
	public static String getNoHTMLString(String html) {
		if (html == null)
			return null;
		// Tags are removed first, so escaped markup such as &lt;b&gt; survives as the text "<b>";
		// unescapeHtml turns &nbsp; into U+00A0, which then becomes a plain space.
		return StringEscapeUtils.unescapeHtml(html.replaceAll("<[^>]*>", "")).replace('\u00a0', ' ');
	}
}
