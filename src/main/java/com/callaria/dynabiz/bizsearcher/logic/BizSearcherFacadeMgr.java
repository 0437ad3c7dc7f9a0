/*
 * Provides one eagerly built shared instance that holds the searcher facade; the facade is null
 * until setBizSearcherObjFacade is called, so wiring must run before callers use the getter.
 */
package com.callaria.dynabiz.bizsearcher.logic;

public class BizSearcherFacadeMgr {
	
	private static BizSearcherFacadeMgr instance = new BizSearcherFacadeMgr();
	private BizSearcherObjectFacade bizSearcherObjFacade;
	
	private BizSearcherFacadeMgr(){
		
	}
	
	/**
	 * 获得BizSearcherFacadeMgr对象实例
	 */
	public static BizSearcherFacadeMgr getInstance() {
		return instance;
	}
	

	public BizSearcherObjectFacade getBizSearcherObjFacade() {
		return bizSearcherObjFacade;
	}

	public void setBizSearcherObjFacade(BizSearcherObjectFacade bizSearcherObjFacade) {
		this.bizSearcherObjFacade = bizSearcherObjFacade;
	}
	
}
