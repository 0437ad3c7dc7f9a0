/*
 * Immutable record of one online session. equals and hashCode use only the account plus the client
 * IP and ignore session id, name and login time. As a result, two sessions of one account from one
 * address collapse into one entry when used in a set or as map keys.
 */
package com.callaria.coss.user.acm.entity;

/**
 * 一个在线用户；同一帐号从同一地址登录即同一个在线用户
 */
public class OnLineUser {
	private final String sessionId;
	private final String account;
	private final String name;
	private final String clientIp;
	private final String loginTime;

	public OnLineUser(String sessionId, String account, String name, String clientIp, String loginTime) {
		this.sessionId = sessionId;
		this.account = account;
		this.name = name;
		this.clientIp = clientIp;
		this.loginTime = loginTime;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getAccount() {
		return account;
	}

	public String getName() {
		return name;
	}

	public String getClientIp() {
		return clientIp;
	}

	public String getLoginTime() {
		return loginTime;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof OnLineUser))
			return false;
		OnLineUser other = (OnLineUser) obj;
		// Both fields are compared null-safely through eq, so two users with a null account and a
		// null address are equal.
		return eq(account, other.account) && eq(clientIp, other.clientIp);
	}

	@Override
	public int hashCode() {
		// Null fields hash as 0. For example, a null account and a null clientIp give 0*31+0 = 0,
		// which stays consistent with equals.
		return (account == null ? 0 : account.hashCode()) * 31 + (clientIp == null ? 0 : clientIp.hashCode());
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
