package com.callaria.arbiter.model;

/**
 * Stands in for the ways an alert of the Arbiter alert server (a separate program that is not to
 * be had) is resolved: here only through an incident ticket, the one way the program reports.
 */
public enum AlertResolved {
	INCIENTRESOLVED(1);

	private final int code;

	private AlertResolved(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
