/*
 * Form bean filled by setters. to and cc are kept as raw strings, and nothing here splits them on
 * commas.
 */
package com.callaria.itil.common.notify.support.action;

/**
 * 手工通知页面的邮件表单：收件人和抄送人(逗号分隔)、主题、附言。
 */
public class EmailVO {
	private String to;
	private String cc;
	private String subject;
	private String msg;

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
