package com.callaria.module.notify.impl.email;

import com.callaria.module.notify.Target;

/**
 * Stands in for the addressees of an e-mail of the notify server's client (the notify server is a
 * separate program that is not to be had): to, copy and reply-to addresses.
 */
@SuppressWarnings("serial")
public class EmailTarget extends Target {
	private String[] ccRecipients;
	private String[] replyRecipients;

	public EmailTarget(String[] to) {
		super(to);
	}

	public String[] getCcRecipients() {
		return ccRecipients;
	}

	public void setCcRecipients(String[] ccRecipients) {
		this.ccRecipients = ccRecipients;
	}

	public String[] getReplyRecipients() {
		return replyRecipients;
	}

	public void setReplyRecipients(String[] replyRecipients) {
		this.replyRecipients = replyRecipients;
	}
}
