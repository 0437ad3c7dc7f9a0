package com.callaria.module.notify;

import java.io.Serializable;

/**
 * Stands in for the addressees of a message of the notify server's client (the notify server is a
 * separate program that is not to be had): e-mail addresses or mobile numbers.
 */
@SuppressWarnings("serial")
public abstract class Target implements Serializable {
	private final String[] recipients;

	protected Target(String[] recipients) {
		this.recipients = recipients;
	}

	public String[] getRecipients() {
		return recipients;
	}
}
