package com.callaria.arbiter.model.exception;

/**
 * Stands in for the Arbiter alert server's refusal (the server is a separate program that is not
 * to be had) to change an alert's state: the alert is missing, or its state is already past the
 * one asked for.
 */
@SuppressWarnings("serial")
public class AlertStateCanNotChangeException extends Exception {
	public AlertStateCanNotChangeException(String message) {
		super(message);
	}
}
