package com.callaria.arbiter.model;

/**
 * Stands in for the alert states of the Arbiter alert server (a separate program that is not to
 * be had). A new alert has state 0; it is confirmed (acknowledged), then in process, then
 * resolved, and never goes back.
 */
public enum AlertState {
	ACKNOWLEDGED(1), PROGRESSING(2), RESOLVED(3);

	private final int state;

	private AlertState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
