/*
 * Exposes domain lookups as arrays by delegating each call to the DomainLogic singleton, fetched
 * again per call. Session lookups go through the session manager; a missing session yields null
 * here rather than the empty Domain that CurrentDomainHolder returns.
 */
package com.callaria.acm.domain.service.impl;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainLogic;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.acm.domain.service.DomainService;
import com.callaria.acm.session.Session;
import com.callaria.acm.session.SessionManagerFactory;

import java.util.List;

public class DomainServiceImpl implements DomainService {

	public Domain getById(String domainId) {
		return getLogic().getDomainById(domainId);
	}

	public Domain getDomainBySession(String sessionId) {
		Session session = SessionManagerFactory.getInstance().getSessionManager().getSession(sessionId);
		return session == null ? null : getLogic().getDomainById(session.getDomainId());
	}

	public Domain[] getSubDomains(String parentDomainId) {
		// Only direct children: the recursive flag is false.
		return toArray(getLogic().getChildrenDomains(parentDomainId, false));
	}

	public Domain[] queryDomain(Domain condition) {
		// A null condition becomes an empty one in DomainLogic, listing every domain.
		return toArray(getLogic().queryDomains(condition));
	}

	private Domain[] toArray(List<Domain> list) {
		return list.toArray(new Domain[list.size()]);
	}

	private DomainLogic getLogic() {
		return DomainLogicManager.getInstance().getDomainLogic();
	}
}
