/*
 * Holds a single eagerly created manager through which code shares one KnowledgeBaseFacade;
 * getKnowledgeBaseFacade returns null until setKnowledgeBaseFacade has been called.
 */
package com.callaria.itil.kb.logic;

public final class KnowledgeBaseFacadeMgr {
	private static final KnowledgeBaseFacadeMgr instance=new KnowledgeBaseFacadeMgr();

	private KnowledgeBaseFacade knowledgeBaseFacade;

	private KnowledgeBaseFacadeMgr() {}

	public static KnowledgeBaseFacadeMgr getInstance() {
		return instance;
	}

	public KnowledgeBaseFacade getKnowledgeBaseFacade() {
		return knowledgeBaseFacade;
	}

	public void setKnowledgeBaseFacade(KnowledgeBaseFacade knowledgeBaseFacade) {
		this.knowledgeBaseFacade = knowledgeBaseFacade;
	}

}
