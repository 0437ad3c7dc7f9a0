/*
 * Unchecked, so it can be thrown through methods that declare no exceptions; the message text is
 * its only payload.
 */
package com.callaria.itil.user.exception;

/**
 * 当前用户没有访问权限时抛出
 */
public class NoPrivilegeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NoPrivilegeException(String msg) {
		super(msg);
	}
}
