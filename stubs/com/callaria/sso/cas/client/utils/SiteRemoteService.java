package com.callaria.sso.cas.client.utils;

/**
 * Stands in for the single sign-on client's site lookup (com.callaria.sso.cas.client.utils of the
 * product's SSO client, which is not to be had), which the application implements: the base URL
 * of the sign-on site for a protocol, address and port (-1 for none), or null.
 */
public interface SiteRemoteService {
	String getCasSiteUrl(String protocal, String address, int port);
}
