/*
 * Resolves a session id to its domain through the session manager and the domain logic singleton.
 */
package com.callaria.acm.common;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.acm.session.Session;
import com.callaria.acm.session.SessionManagerFactory;

/**
 * 取一个 ACM 会话当前所在的域
 */
public class CurrentDomainHolder {

	/**
	 * @return 会话所在的域；会话不存在时返回一个没有ID的空域对象，不返回 null
	 */
	public static Domain getCurrentDomain(String sessionId) {
		Session session = SessionManagerFactory.getInstance().getSessionManager().getSession(sessionId);
		Domain domain = session == null ? null
				: DomainLogicManager.getInstance().getDomainLogic().getDomainById(session.getDomainId());
		// The fallback Domain has a null id, so any two fallbacks are equal under Domain.equals.
		return domain == null ? new Domain() : domain;
	}
}
