/*
 * Adapts a process object to the Task interface so it can be listed and sorted alongside tickets.
 * Creation time, process id, ticket id and type come from the process object. The name comes from
 * its process name and the pooled actors from its actor list. getTicket returns the object itself;
 * the id is 0, the other references are null, and each flag and canProcess return false.
 */
package com.callaria.coss.portlets.ticketslist.vo;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.view.uicontrol.UIMap;

import java.util.Date;
import java.util.List;

public class ProcessObjectTask implements Task {
	/**
	 * Holds the process object; with a null object every delegating getter throws.
	 */
	private ProcessObject ticket;

	public ProcessObjectTask(ProcessObject po) {
		this.ticket = po;
	}

	@Override
	public boolean canProcess(UserBean user) {
		return false;
	}

	@Override
	public UserBean getActor() {
		return null;
	}

	@Override
	public Date getCreateTime() {
		return ticket.getCreateTime();
	}

	@Override
	public String getFormUri() {
		return null;
	}

	@Override
	public long getId() {
		return 0;
	}

	@Override
	public String getName() {
		return ticket.getProcessName();
	}

	@Override
	public List<UserBean> getPooledActors() {
		return ticket.getActors();
	}

	@Override
	public String getProcessId() {
		return ticket.getProcessId();
	}

	@Override
	public Ticket getTicket() {
		return ticket;
	}

	@Override
	public String getTicketId() {
		return ticket.getId();
	}

	@Override
	public String getTicketType() {
		return ticket.getType();
	}

	@Override
	public UIMap[] getTransitions() {
		return null;
	}

	@Override
	public Object getVar(String name) {
		return null;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public boolean isOpen() {
		return false;
	}

	@Override
	public boolean isSuspended() {
		return false;
	}

	@Override
	public boolean isTransToSameTask(String transition) {
		return false;
	}
}
