/*
 * Unchecked ACM exception for rejected arguments, with a no-message and a message constructor; its
 * simple name matches java.lang's.
 */
package com.callaria.acm;

/**
 * ACM 的非法参数异常
 */
public class IllegalArgumentException extends RuntimeException {
	private static final long serialVersionUID = -3061441471530420470L;

	public IllegalArgumentException() {
		super();
	}

	public IllegalArgumentException(String message) {
		super(message);
	}
}
