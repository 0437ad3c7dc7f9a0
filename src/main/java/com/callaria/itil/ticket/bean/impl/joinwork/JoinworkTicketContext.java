/*
 * Holds the workflow state behind one ticket operation: an optional ticket, engine case and work
 * item, plus an in-memory map of transient variables. Reads look in the work item's data, then the
 * case's data, and, when asked, the transient map. The case is resolved lazily from the work item
 * or from the ticket's process id. Writes go to the work item only for names it already holds, and
 * otherwise to the case.
 */
package com.callaria.itil.ticket.bean.impl.joinwork;

import com.callaria.itil.ticket.TicketException;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.bean.TicketContext;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;
import com.callaria.itil.ticket.logic.support.joinwork.JWUtils;
import com.callaria.itil.ticket.logic.support.joinwork.JoinworkTicketTemplate;

import java.util.HashMap;
import java.util.Map;

import net.joinwork.bpm.engine.execute.BPMCase;
import net.joinwork.bpm.engine.execute.HistoryCaseRunDAO;
import net.joinwork.bpm.engine.wapi.WorkItem;

import org.apache.commons.lang.StringUtils;

public class JoinworkTicketContext extends TicketContext {
	private Map<String, Object> transientVar = new HashMap<String, Object>();
	private BPMCase theCase;
	private WorkItem workItem;
	private Ticket ticket;
	
	public JoinworkTicketContext(Ticket ticket, BPMCase theCase, WorkItem workItem) {
		this.ticket = ticket;
		this.theCase = theCase;		
		this.workItem = workItem;
	}
	
	public void setTransientVariable(String name, Object value) {
		// A Ticket stored under "ticketObj" replaces the ticket field instead of entering the map,
		// so getTransientVariable returns null for that name afterwards.
		if("ticketObj".equals(name) && value instanceof Ticket)
			ticket = (Ticket)value;
		else
			transientVar.put(name, value);
	}

	
	public BPMCase getTheCase() {
		return theCase;
	}

	public void setTheCase(BPMCase theCase) {
		this.theCase = theCase;
	}

	public WorkItem getWorkItem() {
		return workItem;
	}

	public void setWorkItem(WorkItem workItem) {
		this.workItem = workItem;
	}

	public Object getTransientVariable(String name) {
		return transientVar.get(name);
	}

	public Object getVariable(String name) {
		// A null value in the work item's data counts as absent and falls through to the case
		// lookup.
		if(workItem != null && workItem.getDataMap() != null) {
			Object val = workItem.getDataMap().get(name);
			if(val != null)
				return val;
		}
		if(theCase == null)
			setTheCase();
		try {
			if(theCase == null)
				return null;
			return theCase.getDataMap().get(name);
		} catch (Exception e) {
			throw new TicketException(e);
		}			
	}

	private void setTheCase() {
		if(theCase == null) {
			if(workItem != null){
				theCase = JWUtils.getCase(workItem.getCaseId());
			} else if(ticket != null && StringUtils.isNotEmpty(ticket.getProcessId())){									
				// The ticket's process id must parse as an int; a non-numeric id throws
				// NumberFormatException.
				theCase = JWUtils.getCase(Integer.parseInt(ticket.getProcessId()));
			}
		}
	}

	public Object getVariable(String name, boolean all) {
		Object val = getVariable(name);
		if(val == null && all)
			return getTransientVariable(name);
		return val;
	}

	public void setVariable(final String name, final Object value) {
		try {
			JoinworkTicketTemplate.doJoinwork(new JoinworkTicketTemplate.JoinworkCallback(){
				public Object doInJoinwork() throws Exception {
					if(workItem != null) {
						Map m = workItem.getDataMap();
						// Only names already present in the work item's data are written there. A
						// failed save falls through to the case write below.
						if(m != null && m.containsKey(name)) {
							m.put(name, value);
							try {								
								EngineFactory.getTaskManager().setItemDataMap(workItem, m, theCase);
								return null;
							} catch(Exception e) {}//防止是有dataMap但不对应的情况
						}
					}
					if(theCase == null)
						setTheCase();
					// A case of type HistoryCaseRunDAO is not written to. Nothing is written when
					// no case can be resolved.
					if(theCase != null && !(theCase instanceof HistoryCaseRunDAO))
						EngineFactory.getEngine().setCaseData(0, name, value, theCase);
					return null;					
				}				
			});
		} catch (Exception e) {
			throw new TicketException(e);
		}
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}
	
	public Ticket getTicketProp() {
		return ticket;
	}
	public Ticket getTicket() {
		// Resolution order is the ticket field, then the transient "ticketObj", then a load by the
		// ticketType and ticketId variables. With no ticketType it returns null without keeping
		// anything, so later calls retry.
		if(ticket == null) {
			ticket = (Ticket)this.getTransientVariable("ticketObj");
			if(ticket == null) {
				String ticketType = (String)getVariable("ticketType");
				if(ticketType == null)
					return null;
				String ticketId = (String)getVariable("ticketId");
				ticket = TicketFacadeMgr.getInstance().getTicketCallback(ticketType)
						.loadTicket(ticketId);
			}			
		}
		return ticket;
	}

}
