/*
 * Process-wide singleton that holds the BeanTraceFacade; getBeanTraceFacade returns null until
 * setBeanTraceFacade has been called, so callers rely on the container having wired it first.
 */
package com.callaria.module.beantrace.logic;

/**
 * 对象追踪门面的持有者，由Spring（factory-method="getInstance"）注入门面。
 */
public class BeanTraceFacadeMgr {
	private static final BeanTraceFacadeMgr instance = new BeanTraceFacadeMgr();

	private BeanTraceFacade beanTraceFacade;

	private BeanTraceFacadeMgr() {
	}

	public static BeanTraceFacadeMgr getInstance() {
		return instance;
	}

	public BeanTraceFacade getBeanTraceFacade() {
		return beanTraceFacade;
	}

	public void setBeanTraceFacade(BeanTraceFacade beanTraceFacade) {
		this.beanTraceFacade = beanTraceFacade;
	}
}
