package com.callaria.module.notify;

/**
 * Stands in for the addressees of an SMS of the notify server's client (the notify server is a
 * separate program that is not to be had).
 */
@SuppressWarnings("serial")
public class SimpleTarget extends Target {
	public SimpleTarget(String[] recipients) {
		super(recipients);
	}
}
