/*
 * Mail whose subject, HTML body, recipients and cc are fixed at construction, with cc null from
 * the three-argument constructor. getTextMessage strips tags through HtmlRegexpUtil on every call
 * instead of storing the text.
 */
package com.callaria.itil.common.notify.support;

import com.callaria.common.util.HtmlRegexpUtil;

/**
 * 一封邮件：主题、HTML正文(其纯文本由HTML去掉标签得到)、收件人、抄送人和回复地址。
 */
public class Email {
	private final String subject;
	private final String htmlMessage;
	private final String[] tos;
	private final String[] ccs;
	/**
	 * Only replies can be set after construction, and they stay null until setReplies is called.
	 */
	private String[] replies;

	public Email(String subject, String htmlMessage, String[] tos) {
		this(subject, htmlMessage, tos, null);
	}

	public Email(String subject, String htmlMessage, String[] tos, String[] ccs) {
		this.subject = subject;
		this.htmlMessage = htmlMessage;
		this.tos = tos;
		this.ccs = ccs;
	}

	public String getSubject() {
		return subject;
	}

	public String getHtmlMessage() {
		return htmlMessage;
	}

	public String getTextMessage() {
		return HtmlRegexpUtil.getNoHTMLString(htmlMessage);
	}

	public String[] getTos() {
		return tos;
	}

	public String[] getCcs() {
		return ccs;
	}

	public String[] getReplies() {
		return replies;
	}

	public void setReplies(String[] replies) {
		this.replies = replies;
	}
}
