package com.callaria.module.notify;

import java.io.Serializable;

/**
 * Stands in for a message of the notify server's client (the notify server, which sends e-mail
 * and SMS, is a separate program that is not to be had): its text.
 */
@SuppressWarnings("serial")
public abstract class Message implements Serializable {
	private final String text;

	protected Message(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
