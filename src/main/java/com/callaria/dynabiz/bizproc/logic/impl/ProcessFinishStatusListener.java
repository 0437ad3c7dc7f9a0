/*
 * Keeps the finish status of process objects in step with ticket events. It registers itself on
 * the ticket event bus in init and skips any ticket that is not a ProcessObject. Through the
 * injected facade it writes status 2 on process cancel, 1 on process end, and 0 on task assign,
 * task cancel or task end.
 */
package com.callaria.dynabiz.bizproc.logic.impl;

import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacade;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.event.TicketEvent;
import com.callaria.itil.ticket.event.TicketEventsBus;
import com.callaria.itil.ticket.event.TicketListenerAdapter;

import java.util.Date;

public class ProcessFinishStatusListener extends TicketListenerAdapter {
    private ProcessObjectFacade procObjFacade;

    /**
     * Until this is called no events arrive; the facade should be set first because handlers use
     * it directly.
     */
    public void init() {
        TicketEventsBus.getInstance().addTicketListener(this);
    }

    @Override
    public void onProcessCancel(TicketEvent event) {
    	Ticket ticket=event.getTicket();
    	if (!(ticket instanceof ProcessObject))
    		return;
        String id = event.getTicket().getProcessId();
        // For a null or blank process id, the status and update date are also set on the ticket
        // object itself; the facade is still called with that same id afterwards.
        if(id == null || id.trim().length() == 0) {
            ((ProcessObject) event.getTicket()).setFinishStatus(2);
            ((ProcessObject) event.getTicket()).setUpdateDate(new Date());
        }
        procObjFacade.updateProcessFinishStatus(id, 2);
    }

    @Override
    public void onProcessEnd(TicketEvent event) {
    	Ticket ticket=event.getTicket();
    	if (!(ticket instanceof ProcessObject))
    		return;
        String id = event.getTicket().getProcessId();
        // Same blank-id handling as onProcessCancel, but with status 1.
        if(id == null || id.trim().length() == 0) {
            ((ProcessObject) event.getTicket()).setFinishStatus(1);
            ((ProcessObject) event.getTicket()).setUpdateDate(new Date());
        }
        procObjFacade.updateProcessFinishStatus(id, 1);
    }

    @Override
    public void onTaskAssign(TicketEvent event) {
    	Ticket ticket=event.getTicket();
    	if (!(ticket instanceof ProcessObject))
    		return;
        // Every task change writes 0 through the facade; there is no blank-id handling here, so a
        // missing process id is passed through unchanged.
        procObjFacade.updateProcessFinishStatus(event.getTicket().getProcessId(),0);
    }

    @Override
    public void onTaskCancel(TicketEvent event) {
    	Ticket ticket=event.getTicket();
    	if (!(ticket instanceof ProcessObject))
    		return;
        procObjFacade.updateProcessFinishStatus(event.getTicket().getProcessId(),0);
    }

    @Override
    public void onTaskEnd(TicketEvent event) {
    	Ticket ticket=event.getTicket();
    	if (!(ticket instanceof ProcessObject))
    		return;
        procObjFacade.updateProcessFinishStatus(event.getTicket().getProcessId(),0);
    }

    public void setProcessObjectFacade(ProcessObjectFacade procObjFacade) {
        this.procObjFacade = procObjFacade;
    }

	@Override
	public boolean runOnSignal() {
		return false;
	}
}
