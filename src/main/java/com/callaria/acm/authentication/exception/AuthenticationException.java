/*
 * Unchecked exception that carries only a message, so callers need not declare or catch it.
 */
package com.callaria.acm.authentication.exception;

/**
 * 身份验证失败（帐号不存在、密码错误、帐号不可登录等）
 */
public class AuthenticationException extends RuntimeException {
	private static final long serialVersionUID = 2470214312950474181L;

	public AuthenticationException(String message) {
		super(message);
	}
}
