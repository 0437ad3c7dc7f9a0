/*
 * Holds the two code facades in one process-wide object that callers reach through getInstance().
 * The setters fill the facades after construction, so both getters return null until that has
 * happened.
 */
package com.callaria.component.bizcode.logic;

import com.callaria.component.bizcode.logic.internal.BizCodeMgrFacade;

/**
 * Hands out the code facades; Spring gives the single instance its facades.
 */
public class BizCodeFacadeMgr {
	/**
	 * Created eagerly when the class loads, so every caller shares this object and its facades.
	 */
	private static final BizCodeFacadeMgr instance = new BizCodeFacadeMgr();

	private BizCodeFacade bizCodeFacade;
	private BizCodeMgrFacade bizCodeMgrFacade;

	private BizCodeFacadeMgr() {
	}

	public static BizCodeFacadeMgr getInstance() {
		return instance;
	}

	public BizCodeFacade getBizCodeFacade() {
		return bizCodeFacade;
	}

	public void setBizCodeFacade(BizCodeFacade bizCodeFacade) {
		this.bizCodeFacade = bizCodeFacade;
	}

	public BizCodeMgrFacade getBizCodeMgrFacade() {
		return bizCodeMgrFacade;
	}

	public void setBizCodeMgrFacade(BizCodeMgrFacade bizCodeMgrFacade) {
		this.bizCodeMgrFacade = bizCodeMgrFacade;
	}
}
