/*
 * Records one processing step for an incident ticket each time log is called. The step is filled
 * from optional preset values, the ticket and the current user, then inserted through the step
 * DAO. The stage, submit and oldStatus fields stay set across calls until they are changed.
 */
package com.callaria.itil.incident.logic;

import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.incident.bean.IncidentAction;
import com.callaria.itil.incident.dao.IncidentActionDao;
import com.callaria.itil.incident.logic.bizbean.IncidentBo;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.log.Logger;

import org.apache.commons.lang.StringUtils;

public class ActionLog implements Logger {

	private IncidentActionDao incidentActionDao;
	private String oldStatus;
	private String submit;
	private String stage;

	public void setIncidentActionDao(IncidentActionDao incidentActionDao) {
		this.incidentActionDao = incidentActionDao;
	}

	public void setOldStatus(String oldStatus) {
		this.oldStatus = oldStatus;
	}

	public void setSubmit(String transition) {
		submit = transition;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String[] getTicketType() {
		return new String[] { "incident" };
	}

	public void log(Ticket ticket, String curState, String tranName) {
		IncidentAction action = IncidentFactory.newIncidentAction();
		// The stage is chosen in order: preset stage, then the ticket's status, then oldStatus,
		// each used only when the earlier one is empty.
		if (StringUtils.isNotEmpty(stage))
			action.setStage(stage);
		else if (StringUtils.isNotEmpty(ticket.getStatus()))
			action.setStage(ticket.getStatus());
		else
			action.setStage(oldStatus);
		// A preset submit wins over tranName; if submit is empty and tranName is null, submit
		// stays unset.
		if (StringUtils.isNotEmpty(submit))
			action.setSubmit(submit);
		else if (tranName != null)
			action.setSubmit(tranName);

		action.setActorId(AppContextMgr.getCurrentUser().getId());
		action.setActorName(AppContextMgr.getCurrentUser().getName());
		action.setIncidentId(ticket.getId());
		// Opinion and memo are copied only when the ticket is an IncidentBo.
		if (ticket instanceof IncidentBo) {
			action.setOpinion(((IncidentBo) ticket).getOpinion());
			action.setMemo(((IncidentBo) ticket).getMemo());
		}
		incidentActionDao.insertIncidentAction(action);
	}

}
