/*
 * Lazily created holder of a shared DomainFacade, defaulting to DomainFacadeImpl; setDomainFacade
 * swaps the facade for every caller of getInstance.
 */
package com.callaria.coss.user.acm;

import com.callaria.coss.user.acm.facade.DomainFacade;
import com.callaria.coss.user.acm.facade.impl.DomainFacadeImpl;

/**
 * 域服务提供者
 */
public class DomainServiceProvider {
	

	private DomainFacade domainFacade = new DomainFacadeImpl();
	private static DomainServiceProvider instance;
	public DomainFacade getDomainFacade() {
		return domainFacade;
	}
	public void setDomainFacade(DomainFacade domainFacade) {
		this.domainFacade = domainFacade;
	}
	
	public static DomainServiceProvider getInstance(){		
		if(instance==null){
			instance = new DomainServiceProvider();
		}
		return instance;
	}
}
