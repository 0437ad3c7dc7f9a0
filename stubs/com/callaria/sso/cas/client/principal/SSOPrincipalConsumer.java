package com.callaria.sso.cas.client.principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stands in for the single sign-on client's hook (com.callaria.sso.cas.client.principal of the
 * product's SSO client, which is not to be had): the application's code that runs once a person
 * has signed in, given who signed in and the request that did it.
 */
public interface SSOPrincipalConsumer {
	void consumePrincipal(SSOUser user, String clientId, HttpServletRequest request, HttpServletResponse response);
}
