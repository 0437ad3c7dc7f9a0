/*
 * Creates one SessionManager with the class and hands that same manager to every caller, so all
 * sessions share one map.
 */
package com.callaria.acm.session;

/**
 * 取本进程唯一的会话管理器
 */
public class SessionManagerFactory {
	private static final SessionManagerFactory INSTANCE = new SessionManagerFactory();
	private final SessionManager sessionManager = new SessionManager();

	public static SessionManagerFactory getInstance() {
		return INSTANCE;
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}
}
