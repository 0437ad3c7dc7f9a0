/*
 * Holds one shared ChangeFacade implementation in an eagerly created singleton; it must be set
 * through setChangeFacade before use, and until then getChangeFacade returns null.
 */
package com.callaria.itil.change.logic;

/**
 * 植入变更管理接口实现的容器类
 */
public final class ChangeFacadeMgr {

	private static ChangeFacadeMgr instance = new ChangeFacadeMgr();

	private ChangeFacade changeFacade;

	private ChangeFacadeMgr() {

	}
	
	public static ChangeFacadeMgr getInstance() {
		return instance;
	}

	public ChangeFacade getChangeFacade() {
		return changeFacade;
	}

	public void setChangeFacade(ChangeFacade changeFacade) {
		this.changeFacade = changeFacade;
	}

}
