package com.callaria.module.ais.exception;

/**
 * Stands in for the failure of a call to the full-text search server (AIS, a separate program that
 * is not to be had): an index that can't be written or read, or a query that can't be parsed.
 */
@SuppressWarnings("serial")
public class AisServiceException extends Exception {
	public AisServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
