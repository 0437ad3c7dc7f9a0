/*
 * Validates arguments and forwards association reads and writes to the DomainAssociationDao, which
 * must be injected through setDomainAssoDao before any association method runs. Domain lookups go
 * instead to the DomainLogic that the DomainLogicManager singleton returns, fetched again on every
 * call. getAllDomains builds a flat list with the root domain first, followed by whatever child
 * domains the domain logic returns for it.
 */
package com.callaria.coss.user.acm.logic.impl;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.logic.DomainLogic;
import com.callaria.acm.domain.logic.DomainLogicManager;
import com.callaria.coss.user.acm.dao.DomainAssociationDao;
import com.callaria.coss.user.acm.entity.DomainAssociation;
import com.callaria.coss.user.acm.logic.DomainAssociationLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DomainAssociationLogicImpl implements DomainAssociationLogic {
	private DomainAssociationDao domainAssoDao;
	
	public void addDomainAssociation(DomainAssociation domainAsso) {
		if(domainAsso == null)
			throw new IllegalArgumentException("参数必须不为null！");
		
		domainAssoDao.addDomainAssociation( domainAsso );
	}

	public void deleteDomainAssociation(DomainAssociation domainAsso) {
		domainAssoDao.deleteDomainAssociation( domainAsso );
	}

	public DomainAssociation getDomainAssociation(String domainId, String objectId, String type) {
		// Only the case where both IDs are null is rejected; a single ID, or a null type, still
		// goes to the DAO as a partial condition.
		if(domainId == null && objectId == null)
			throw new IllegalArgumentException("管理域ID或业务对象ID不能同时为null！");
		DomainAssociation bean = new DomainAssociation(domainId, objectId, type);
		List<DomainAssociation> list = domainAssoDao.selectDomainAssociation(bean);
		// When several rows match, only the first one the DAO returns is given back; no match
		// yields null rather than an empty bean.
		return list.isEmpty() ? null : list.get(0);
	}

	public List<DomainAssociation> queryDomainAssociations(DomainAssociation domainAsso) {
		return domainAssoDao.selectDomainAssociation(domainAsso);
	}

	public void setDomainAssoDao(DomainAssociationDao domainAssoDao) {
		this.domainAssoDao = domainAssoDao;
	}

	public Domain getDomainById(String domainId) {
		// Only this method checks for a missing DomainLogic; getAllDomains and getRootDomain
		// dereference it directly.
		if(getDomainLogic() == null)
			throw new UnsupportedOperationException("获取管理域逻辑接口失败!");
		return getDomainLogic().getDomainById(domainId);
	}

	public List<Domain> getAllDomains() {
		List<Domain> domainList = new ArrayList<Domain>();
		Domain rootDomain = getDomainLogic().getRootDomain();
		// With no root there is nothing to walk, so the immutable empty list is returned instead
		// of the mutable one built above.
		if(rootDomain == null)
			return Collections.emptyList();
		domainList.add(rootDomain);
		List<Domain> subDomains = getDomainLogic().getChildrenDomains(rootDomain.getId(), true);
		// A null or empty child list leaves just the root, so a setup with one domain yields a
		// list of size 1.
		if(subDomains != null && !subDomains.isEmpty())
			domainList.addAll(subDomains);
		return domainList;
	}
	
	public Domain getRootDomain() {
		return getDomainLogic().getRootDomain();
	}
	
	private DomainLogic getDomainLogic() {
		return DomainLogicManager.getInstance().getDomainLogic();
	}
}
