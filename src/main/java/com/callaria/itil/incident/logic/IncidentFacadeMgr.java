/*
 * Eager singleton that holds one shared IncidentManageFacade reference. getIncidentManageFacade
 * returns null until the setter has been called.
 */
package com.callaria.itil.incident.logic;

import com.callaria.itil.incident.logic.internal.IncidentManageFacade;

public final class IncidentFacadeMgr {
	private static final IncidentFacadeMgr instance = new IncidentFacadeMgr();

	private IncidentManageFacade incidentManageFacade;

	private IncidentFacadeMgr() {
	}

	public static IncidentFacadeMgr getInstance() {
		return instance;
	}

	public IncidentManageFacade getIncidentManageFacade() {
		return incidentManageFacade;
	}

	public void setIncidentManageFacade(
			IncidentManageFacade incidentManageFacade) {
		this.incidentManageFacade = incidentManageFacade;
	}

}
