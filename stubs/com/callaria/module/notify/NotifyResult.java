package com.callaria.module.notify;

import java.io.Serializable;

/**
 * Stands in for the notify server's answer to a message (the notify server is a separate program
 * that is not to be had): taken or not, and why not.
 */
@SuppressWarnings("serial")
public class NotifyResult implements Serializable {
	private final boolean success;
	private final String reason;

	public NotifyResult(boolean success, String reason) {
		this.success = success;
		this.reason = reason;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getReason() {
		return reason;
	}
}
