/*
 * Writes each change ticket transition as a ChangeAction row through the DAO. The row records the
 * ticket's stage, the transition name, the current user, the ticket id and a bill type code, plus
 * opinion and memo when the ticket provides them.
 */
package com.callaria.itil.change.logic;

import com.callaria.itil.change.bean.ChangeAction;
import com.callaria.itil.change.bean.ProcessRecordable;
import com.callaria.itil.change.bean.impl.ChangeActionBean;
import com.callaria.itil.change.dao.ChangeActionDao;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.log.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * 变更动作日志实现，将动作日志记录在本地数据库表中
 */
public class ChgActionLog implements Logger {
	private ChangeActionDao changeActionDao;

	/**
	 * Fallback stage for tickets with no status; it stays null unless setOldStatus is called
	 * before log.
	 */
	private String oldStatus;

	public void setChangeActionDao(ChangeActionDao incidentActionDao) {
		this.changeActionDao = incidentActionDao;
	}

	public void setOldStatus(String oldStatus) {
		this.oldStatus = oldStatus;
	}

	public String[] getTicketType() {
		return new String[] { "change" };
	}

	/**
	 * Only the type "change" maps to "1"; any other type, including null, gives an empty string.
	 */
	private String getChgType(String ticketType) {
		if ("change".equals(ticketType))
			return "1";
		return "";
	}

	public void log(Ticket ticket, String curState, String tranName) {
		ChangeAction action = new ChangeActionBean();
		// An empty or null ticket status falls back to oldStatus.
		if (StringUtils.isNotEmpty(ticket.getStatus()))
			action.setStage(ticket.getStatus());
		else
			action.setStage(oldStatus);
		action.setSubmit(tranName);
		action.setActorId(AppContextMgr.getCurrentUser().getId());
		action.setActorName(AppContextMgr.getCurrentUser().getName());
		action.setMainId(ticket.getId());
		action.setBillType(getChgType(ticket.getType()));
		// Opinion and memo are copied only from tickets that implement ProcessRecordable; for
		// other tickets they stay unset.
		if (ticket instanceof ProcessRecordable) {
			action.setOpinion(((ProcessRecordable) ticket).getOpinion());
			action.setMemo(((ProcessRecordable) ticket).getMemo());
		}
		changeActionDao.insertAction(action);
	}
}
