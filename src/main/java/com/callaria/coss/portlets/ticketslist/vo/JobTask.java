/*
 * Adapts a scheduled job bean to the Task interface so jobs can be listed and sorted alongside
 * tickets. Creation time, name, pooled actors, process id, ticket id and type come from the job.
 * getTicket returns the job itself, so the status and title comparators read it directly. The id
 * is 0; actor, form URI, transitions and variables are null; and each state check and canProcess
 * return false.
 */
package com.callaria.coss.portlets.ticketslist.vo;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.schedule.bean.impl.JobBean;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.view.uicontrol.UIMap;

import java.util.Date;
import java.util.List;

public class JobTask implements Task {
	/**
	 * Holds the job; with a null job every delegating getter throws.
	 */
	private JobBean ticket = null;

	public JobTask(JobBean job) {
		this.ticket = job;
	}

	@Override
	public long getId() {
		return 0;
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
	public String getName() {
		return ticket.getName();
	}

	@Override
	public List<UserBean> getPooledActors() {
		return ticket.getCurActors();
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
	public boolean canProcess(UserBean actor) {
		return false;
	}

	@Override
	public UIMap[] getTransitions() {
		return null;
	}

	@Override
	public Object getVar(String id) {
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
	public boolean isTransToSameTask(String transitionName) {
		return false;
	}
}
