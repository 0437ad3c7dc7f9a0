package com.ibatis.common.exception;

/**
 * Stands in for iBatis 2's com.ibatis.common.exception.NestedRuntimeException (ibatis2-common),
 * the base of ibatis2-dao's DaoException: the one class ibatis2-dao uses that ibatis-sqlmap 2.3.4
 * does not carry. The ibatis2-common jar itself would shadow 35 newer com.ibatis.common classes of
 * ibatis-sqlmap 2.3.4 with older ones. Only the four constructors DaoException calls.
 */
@SuppressWarnings("serial")
public class NestedRuntimeException extends RuntimeException {

	public NestedRuntimeException() {
	}

	public NestedRuntimeException(String msg) {
		super(msg);
	}

	public NestedRuntimeException(Throwable cause) {
		super(cause);
	}

	public NestedRuntimeException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
