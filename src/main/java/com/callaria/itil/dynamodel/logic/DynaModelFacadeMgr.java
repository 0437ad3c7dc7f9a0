/*
 * Holds one eagerly created instance whose service stays null until setDynaModelService is called,
 * so callers that run earlier get null from getDynaModelService.
 */
package com.callaria.itil.dynamodel.logic;

/**
 * 扩展模型服务的持有者，由Spring（factory-method="getInstance"）注入服务。
 */
public class DynaModelFacadeMgr {
	private static final DynaModelFacadeMgr instance = new DynaModelFacadeMgr();

	private DynaModelServiceFacade dynaModelService;

	private DynaModelFacadeMgr() {
	}

	public static DynaModelFacadeMgr getInstance() {
		return instance;
	}

	public DynaModelServiceFacade getDynaModelService() {
		return dynaModelService;
	}

	public void setDynaModelService(DynaModelServiceFacade dynaModelService) {
		this.dynaModelService = dynaModelService;
	}
}
