/*
 * Eagerly created singleton holding one TicketLogic. getTicketLogic returns null until
 * setTicketLogic has wired one in.
 */
package com.callaria.coss.workflow.logic;

public class TicketLogicMgr {

	private static final TicketLogicMgr instance = new TicketLogicMgr();

	private TicketLogic ticketLogic;

	private TicketLogicMgr() {
	}

	public static TicketLogicMgr getInstance() {
		return instance;
	}

	public TicketLogic getTicketLogic() {
		return ticketLogic;
	}

	public void setTicketLogic(TicketLogic ticketLogic) {
		this.ticketLogic = ticketLogic;
	}
}
