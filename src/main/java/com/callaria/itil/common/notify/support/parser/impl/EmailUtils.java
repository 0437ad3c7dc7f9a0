/*
 * Static helper that reverses HTML entity escaping through commons-lang
 * StringEscapeUtils.unescapeHtml; for example, &lt;p&gt; becomes <p>.
 */
package com.callaria.itil.common.notify.support.parser.impl;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 邮件文本的处理。
 */
public class EmailUtils {

	/**
	 * 把转义保存的HTML(&amp;lt;、&amp;gt;、&amp;quot;、&amp;amp;等)还原为HTML。
	 */
	public static String reConvertHtml(String text) {
		return StringEscapeUtils.unescapeHtml(text);
	}
}
