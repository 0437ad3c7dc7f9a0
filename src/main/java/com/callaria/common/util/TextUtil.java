/*
 * Static text helpers with no shared state. Every method except split returns null for null text.
 * escapeXmlStr and toHTMLString build on escapeHtml, and splitAndFilterString builds on
 * HtmlRegexpUtil.getNoHTMLString.
 */
package com.callaria.common.util;

import java.util.regex.Pattern;

/**
 * 文本处理：占位符替换、拆分及JSON/XML/HTML转义。
 */
public class TextUtil {
	/**
	 * 占位符的处理器：由占位符中的名称得到替换它的文本。
	 */
	public interface HolderHandler {
		String dealHolder(String holder);
	}

	/**
	 * 把text中每个prefix...suffix占位符(连同前后缀)替换为handler对其中名称的返回值；
	 * 没有结束后缀的前缀原样保留。text为null时返回null。
	 */
	public static String replaceHolder(String text, String prefix, String suffix, HolderHandler handler) {
		if (text == null)
			return null;
		StringBuilder result = new StringBuilder();
		int from = 0;
		int start;
		// With prefix "${" and suffix "}", "Hi ${name}!" becomes "Hi " + dealHolder("name") + "!".
		while ((start = text.indexOf(prefix, from)) > -1) {
			// The suffix is searched only after the prefix, so "${}" gives an empty name; "a ${x"
			// has no suffix, which stops the loop and leaves "${x" unchanged.
			int end = text.indexOf(suffix, start + prefix.length());
			if (end < 0)
				break;
			result.append(text, from, start);
			result.append(handler.dealHolder(text.substring(start + prefix.length(), end)));
			// Scanning resumes after the suffix, so text returned by the handler is never scanned
			// for further placeholders.
			from = end + suffix.length();
		}
		return result.append(text.substring(from)).toString();
	}

	/**
	 * 按字面分隔符拆分(不是正则)，保留中间的空串，去掉末尾的空串。
	 */
	public static String[] split(String text, String separator) {
		// Pattern.quote makes "." or "|" match literally; "a,,b,," split on "," gives ["a", "",
		// "b"].
		return text.split(Pattern.quote(separator));
	}

	/**
	 * 转义为可放入JSON双引号字符串中的文本。
	 */
	public static String toJsonString(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 转义HTML的&amp;、&lt;、&gt;和双引号，其余字符(包括中文)不变。
	 */
	public static String escapeHtml(String text) {
		if (text == null)
			return null;
		// & is replaced first; otherwise the & in a freshly made &lt; would be turned into
		// &amp;lt;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * 转义XML的五个特殊字符，其余字符(包括中文)不变。
	 */
	public static String escapeXmlStr(String text) {
		if (text == null)
			return null;
		// Reusing escapeHtml keeps the & step first, and only the apostrophe is added.
		return escapeHtml(text).replace("'", "&apos;");
	}

	/**
	 * 转为HTML显示文本：转义&lt;、&gt;、&amp;、双引号，换行变为&lt;br&gt;。
	 */
	public static String toHTMLString(String text) {
		if (text == null)
			return null;
		// CRLF is replaced before LF, so a Windows line break gives one <br> and leaves no \r
		// behind; a lone \r is kept as it is.
		return escapeHtml(text).replace("\r\n", "<br>").replace("\n", "<br>");
	}

	/**
	 * 去掉HTML标签、还原实体后，超过length的部分截去并以"..."结尾。
	 */
	public static String splitAndFilterString(String input, int length) {
		String text = HtmlRegexpUtil.getNoHTMLString(input);
		if (text == null || text.length() <= length)
			return text;
		// For "<b>Hello world</b>" and length 5 the result is "Hello...", so the output can be up
		// to three characters longer than length.
		return text.substring(0, length) + "...";
	}
}
