/*
 * Thin pass-through to a DomainServiceImpl that each facade instance creates for itself, so it
 * needs no injection before use.
 */
package com.callaria.coss.user.acm.facade.impl;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.domain.service.DomainService;
import com.callaria.acm.domain.service.impl.DomainServiceImpl;
import com.callaria.coss.user.acm.facade.DomainFacade;

public class DomainFacadeImpl implements DomainFacade {

	private DomainService domainService=new DomainServiceImpl();

	public int queryDomainNum(Domain condition) {
    	Domain[] domains=domainService.queryDomain(condition);
    	// A null array from queryDomain counts as zero domains; otherwise the count is the array
    	// length.
    	if(domains==null){
    		return 0;	
    	}else{
    		return domains.length;
    	}	
	}

	public Domain[] getSubDomains(String parentDomainId){
		return domainService.getSubDomains(parentDomainId);
	}

	public Domain getById(String domainId) {
		return domainService.getById(domainId);
	}

	/**
	 * 根据域会话ID获取域
	 */
	public Domain getDomainBySession(String domainSessioId) {
		return domainService.getDomainBySession(domainSessioId);
	}
	
	/**
	 * 获取所有域
	 */
	public Domain[] getAllDomains(){
		// Passes a null condition to queryDomain, the same call that queryDomainNum(null) counts.
		return domainService.queryDomain(null);
	}

}
