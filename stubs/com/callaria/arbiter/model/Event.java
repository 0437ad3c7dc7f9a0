package com.callaria.arbiter.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Stands in for an event of the Arbiter alert server (a separate program that is not to be had):
 * one occurrence of an alert, at a time.
 */
@SuppressWarnings("serial")
public class Event implements Serializable {
	private final int alertId;
	private final Date occurTime;

	public Event(int alertId, Date occurTime) {
		this.alertId = alertId;
		this.occurTime = occurTime;
	}

	public int getAlertId() {
		return alertId;
	}

	public Date getOccurTime() {
		return occurTime;
	}
}
