/*
 * Static factory for new incident, action and current-actor beans, and lookup of the
 * "incidentFacade" bean from the application context.
 */
package com.callaria.itil.incident.logic;

import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.incident.bean.Incident;
import com.callaria.itil.incident.bean.IncidentAction;
import com.callaria.itil.incident.bean.IncidentCurActor;
import com.callaria.itil.incident.bean.impl.IncidentActionBean;
import com.callaria.itil.incident.bean.impl.IncidentCurActorBean;
import com.callaria.itil.incident.logic.bizbean.IncidentBo;

public final class IncidentFactory {

	private IncidentFactory() {
	}

	public static Incident newIncident(){
		return new IncidentBo();
	}

	public static IncidentAction newIncidentAction(){
		return new IncidentActionBean();
	}

	public static IncidentCurActor newIncidentCurActor(){
		return new IncidentCurActorBean();
	}

	public static IncidentFacade getIncidentFacade() {
		// Returns null instead of failing when no application context is set, so callers must
		// check the result.
		if (AppContextMgr.getAppContext() == null)
			return null;

		return (IncidentFacade) AppContextMgr.getAppContext().getBean("incidentFacade");
	}

}
