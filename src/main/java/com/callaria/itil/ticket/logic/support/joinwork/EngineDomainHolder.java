/*
 * Keeps one engine domain per thread; a value set on a thread stays until that same thread
 * replaces it.
 */
package com.callaria.itil.ticket.logic.support.joinwork;

public class EngineDomainHolder {
	private static final ThreadLocal<String> engineDomainHolder = new ThreadLocal<String>();
	
	public static void setEngineDomain(String engineDomain) {
		engineDomainHolder.set(engineDomain);
	}
	
	public static String getEngineDomain() {
		return engineDomainHolder.get();
	}
}
