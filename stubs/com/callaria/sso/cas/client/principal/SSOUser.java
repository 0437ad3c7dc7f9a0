package com.callaria.sso.cas.client.principal;

/**
 * Stands in for the single sign-on client's signed-in person (com.callaria.sso.cas.client.principal
 * of the product's SSO client, which is not to be had): the account and the ACM session of the
 * sign-in.
 */
public class SSOUser {
	private final String account;
	private final String sessionId;

	public SSOUser(String account, String sessionId) {
		this.account = account;
		this.sessionId = sessionId;
	}

	public String getAccount() {
		return account;
	}

	public String getSessionId() {
		return sessionId;
	}
}
