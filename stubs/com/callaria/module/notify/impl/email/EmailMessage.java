package com.callaria.module.notify.impl.email;

import com.callaria.module.notify.Message;

/**
 * Stands in for an e-mail of the notify server's client (the notify server is a separate program
 * that is not to be had): its subject, HTML body and plain-text body.
 */
@SuppressWarnings("serial")
public class EmailMessage extends Message {
	private final String subject;
	private final String html;

	public EmailMessage(String subject, String html, String text) {
		super(text);
		this.subject = subject;
		this.html = html;
	}

	public String getSubject() {
		return subject;
	}

	public String getHtml() {
		return html;
	}
}
