/*
 * Holds a single, eagerly created registry of the five relation facades, reachable through the
 * public field or through getInstance. Its facade references are supplied through the setters and
 * read back by callers.
 */
package com.callaria.itil.ticketrelation.logic;

public class TicketRelationFacadeMgr {
	/**
	 * Created when the class loads, and the private constructor keeps this as the only instance.
	 */
	public final static TicketRelationFacadeMgr instance = new TicketRelationFacadeMgr();
	private TicketResRelationFacade ticketResRelationFacade;
	private TicketDeviceRelationFacade ticketDeviceRelationFacade;
	private TicketRelationFacade ticketRelationFacade;
	private ProcRelationFacade procRelationFacade;
	private ManageCiRelationFacade manageCiRelationFacade;

	private TicketRelationFacadeMgr() {
	}

	/**
	 * Each getter returns null until the matching setter has been called, so the setters must run
	 * before any caller looks a facade up.
	 */
	public TicketResRelationFacade getTicketResRelationFacade() {
		return ticketResRelationFacade;
	}

	/**
	 * Each setter replaces its reference without any checks, and a later call overwrites the
	 * earlier value for every caller that shares the instance.
	 */
	public void setTicketResRelationFacade(TicketResRelationFacade ticketResRelationFacade) {
		this.ticketResRelationFacade = ticketResRelationFacade;
	}

	public TicketDeviceRelationFacade getTicketDeviceRelationFacade() {
		return ticketDeviceRelationFacade;
	}

	public void setTicketDeviceRelationFacade(TicketDeviceRelationFacade ticketDeviceRelationFacade) {
		this.ticketDeviceRelationFacade = ticketDeviceRelationFacade;
	}

	public TicketRelationFacade getTicketRelationFacade() {
		return ticketRelationFacade;
	}

	public void setTicketRelationFacade(TicketRelationFacade ticketRelationFacade) {
		this.ticketRelationFacade = ticketRelationFacade;
	}

	public ProcRelationFacade getProcRelationFacade() {
		return procRelationFacade;
	}

	public void setProcRelationFacade(ProcRelationFacade procRelationFacade) {
		this.procRelationFacade = procRelationFacade;
	}

	public ManageCiRelationFacade getManageCiRelationFacade() {
		return manageCiRelationFacade;
	}

	public void setManageCiRelationFacade(ManageCiRelationFacade manageCiRelationFacade) {
		this.manageCiRelationFacade = manageCiRelationFacade;
	}

	public static TicketRelationFacadeMgr getInstance() {
		return instance;
	}

}
