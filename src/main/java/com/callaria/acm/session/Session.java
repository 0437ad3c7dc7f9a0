/*
 * Holds an immutable record of one login: the session ID, user ID, account, current domain and
 * client IP. The constructor is package-private, so instances are created inside the session
 * package, by SessionManager on login.
 */
package com.callaria.acm.session;

import java.io.Serializable;

/**
 * 一次登录的 ACM 会话：登录的用户和他当前所在的域
 */
public class Session implements Serializable {
	private static final long serialVersionUID = -5551823730513860338L;

	private final String id;
	private final String userId;
	private final String account;
	private final String domainId;
	private final String clientIp;

	Session(String id, String userId, String account, String domainId, String clientIp) {
		this.id = id;
		this.userId = userId;
		this.account = account;
		this.domainId = domainId;
		this.clientIp = clientIp;
	}

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getAccount() {
		return account;
	}

	public String getDomainId() {
		return domainId;
	}

	public String getClientIp() {
		return clientIp;
	}
}
