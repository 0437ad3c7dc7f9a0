package com.callaria.module.notify;

/**
 * Stands in for a plain-text message (an SMS) of the notify server's client (the notify server is
 * a separate program that is not to be had).
 */
@SuppressWarnings("serial")
public class SimpleMessage extends Message {
	public SimpleMessage(String text) {
		super(text);
	}
}
