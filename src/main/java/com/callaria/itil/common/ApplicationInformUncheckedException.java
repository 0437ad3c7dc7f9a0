package com.callaria.itil.common;

/**
 * 非受检的业务提示异常
 */
public class ApplicationInformUncheckedException extends RuntimeException {
	/**
	 * @param t 异常
	 */
	public ApplicationInformUncheckedException(Throwable t) {
		// Unchecked, so it passes through methods without a throws clause, and the cause stays
		// available from getCause.
		super(t);
	}

	/**
	 * @param msg 异常信息
	 */
	public ApplicationInformUncheckedException(String msg) {
		super(msg);
	}

	/**
	 * @param msg 异常信息
	 * @param t 异常
	 */
	public ApplicationInformUncheckedException(String msg, Throwable t) {
		super(msg, t);
	}

}
