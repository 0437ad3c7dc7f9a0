/*
 * Carries a ticket, an optional task (null from the one-argument constructor), and the user and
 * domain that are current when the event is built. Listeners run later from a queue therefore see
 * the firing caller's identity.
 */
package com.callaria.itil.ticket.event;

import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.Ticket;

public class TicketEvent {
	private Ticket ticket;
	private Task task;
	private Object currentExecutor;
	private String currentDomainId;
	

	public TicketEvent(Ticket ticket) {
		this(ticket, null);
	}

	public TicketEvent(Ticket ticket, Task task) {
		this.ticket = ticket;
		this.task = task;
		this.currentExecutor = AppContextMgr.getCurrentUser();
		this.currentDomainId = AppContextMgr.getCurrentDomainId();
	}

	public Task getTask() {
		return task;
	}

	public Ticket getTicket() {
		return ticket;
	}	

	public Object getCurrentExecutor() {
		return currentExecutor;
	}

	public String getCurrentDomainId() {
		return currentDomainId;
	}

}
