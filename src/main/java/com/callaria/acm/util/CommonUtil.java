/*
 * Keeps the current ACM session ID and session for each thread in two ThreadLocals, and resolves a
 * session ID through the shared SessionManager.
 */
package com.callaria.acm.util;

import com.callaria.acm.session.Session;
import com.callaria.acm.session.SessionManagerFactory;

/**
 * 当前线程的 ACM 会话ID和身份（即会话本身）
 */
public class CommonUtil {
	private static final ThreadLocal<String> acmSessionId = new ThreadLocal<String>();
	/**
	 * This is set separately from acmSessionId; setting one does not change the other.
	 */
	private static final ThreadLocal<Session> authentication = new ThreadLocal<Session>();

	public static String getAcmSessionId() {
		return acmSessionId.get();
	}

	public static void setAcmSessionId(String sessionId) {
		acmSessionId.set(sessionId);
	}

	/** @return 会话，不存在时为 null */
	public static Session getAuthenticationBySessionId(String sessionId) {
		return SessionManagerFactory.getInstance().getSessionManager().getSession(sessionId);
	}

	public static void setCurrentAuthentication(Session session) {
		authentication.set(session);
	}
}
