package com.callaria.itil.ticket.view.action;

import com.callaria.itil.common.web.action.SuperAction;
import com.callaria.itil.ticketrelation.logic.TicketRelationFacadeMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers ticket relation queries: execute returns the reverse_ass result when that command is
 * sent and "sucess" otherwise. Both getters look up reverse relations for the ticket id bound from
 * the request, or give a new empty list when no id was set.
 */
public class TicketQueryAction extends SuperAction {

	private static final long serialVersionUID = 4468250162124854027L;

	private static final String REVERSE_ASS = "reverse_ass";
	
	private String ticketId;
	
	public String execute() throws Exception {
		if(REVERSE_ASS.equals(this.command)) return command;
		return "sucess";
	}
	
	public void setTicketId(String ticketId){
		this.ticketId = ticketId;
	}
	
	/**
	 * 获取工单反向关联关系
	 * @return
	 */
	public List getReverseRelations(){
		return (ticketId==null?new ArrayList():TicketRelationFacadeMgr.getInstance().getTicketRelationFacade().getReverseRelations(ticketId));
	}

	/**
	 * 获取设备与工单的反向关联
	 * @return
	 */
	public List getDeviceReverseRelations(){
		return (ticketId==null?new ArrayList():TicketRelationFacadeMgr.getInstance().getTicketDeviceRelationFacade().getDeviceReverseRelations(ticketId));
	}
}
