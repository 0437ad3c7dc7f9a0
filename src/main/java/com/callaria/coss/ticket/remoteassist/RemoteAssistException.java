/*
 * Unchecked exception for remote-assist failures, carrying a message, a cause, or both.
 */
package com.callaria.coss.ticket.remoteassist;

public class RemoteAssistException extends RuntimeException {
	public RemoteAssistException(String msg) {
		super(msg);
	}

	public RemoteAssistException(Throwable cause) {
		super(cause);
	}

	public RemoteAssistException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
