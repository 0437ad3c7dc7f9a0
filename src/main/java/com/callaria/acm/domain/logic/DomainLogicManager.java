/*
 * Eagerly built singleton sharing one DomainLogic, which holds no instance state, across all
 * callers.
 */
package com.callaria.acm.domain.logic;

/**
 * 取域逻辑的单例入口
 */
public class DomainLogicManager {
	private static final DomainLogicManager INSTANCE = new DomainLogicManager();
	private final DomainLogic domainLogic = new DomainLogic();

	public static DomainLogicManager getInstance() {
		return INSTANCE;
	}

	public DomainLogic getDomainLogic() {
		return domainLogic;
	}
}
