/*
 * Ticket template that takes its process engine, work item manager and process-definition manager
 * for the engine domain set on the current thread in EngineDomainHolder. When no domain is set
 * there, it falls back to EngineFactory's own domain resolution.
 */
package com.callaria.itil.ticket.logic.support.joinwork;

import net.joinwork.bpm.engine.wapi.ProcessDefManager;
import net.joinwork.bpm.engine.wapi.ProcessEngine;
import net.joinwork.bpm.engine.wapi.WorkItemManager;

public class DomainSupportedJoinworkTicketTemplate extends JoinworkTicketTemplate {
	protected ProcessEngine getProcessEngine() {
		if (EngineDomainHolder.getEngineDomain() != null)
			return EngineFactory.getEngine(EngineDomainHolder.getEngineDomain());
		return EngineFactory.getEngine();
	}

	protected WorkItemManager getTaskManager() {
		if (EngineDomainHolder.getEngineDomain() != null)
			return EngineFactory.getTaskManager(EngineDomainHolder.getEngineDomain());
		return EngineFactory.getTaskManager();
	}

	protected ProcessDefManager getPdm() {
		if (EngineDomainHolder.getEngineDomain() != null)
			return EngineFactory.getPdm(EngineDomainHolder.getEngineDomain());
		return EngineFactory.getPdm();
	}
}
