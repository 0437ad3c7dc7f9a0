/*
 * Registers itself on the shared ticket event bus and reacts to cancelled processes. When a
 * cancelled process belongs to the change module and has configuration item relations, those
 * relations are discarded through the relation facade. init must run for events to arrive, and the
 * facade must be injected before the first cancel event.
 */
package com.callaria.itil.change.logic;

import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.event.TicketEvent;
import com.callaria.itil.ticket.event.TicketEventsBus;
import com.callaria.itil.ticket.event.TicketListenerAdapter;
import com.callaria.itil.ticketrelation.bean.ManageCiRelation;
import com.callaria.itil.ticketrelation.logic.ManageCiRelationFacade;

import java.util.List;

/**
 * 配置管理-变更关联-监听器。如果流程取消，需要将关联关系废弃掉
 */
public class CiChangeListener extends TicketListenerAdapter{
	
	private ManageCiRelationFacade manageCiRelationFacade;
	
	public void init() {
		TicketEventsBus.getInstance().addTicketListener(this);
	}

	@Override
	public void onProcessCancel(TicketEvent event) {
		super.onProcessCancel(event);
		Ticket _ticket = event.getTicket();
		// bizModuleId is read from ProcessObject, so tickets of any other kind are ignored.
		if(_ticket instanceof ProcessObject){
			ProcessObject ticket = (ProcessObject) event.getTicket();
			if("change".equals(ticket.getBizModuleId())){// 当前流程为变更流程
				ManageCiRelation manageCiRelation = new ManageCiRelation();
				manageCiRelation.setTicketId(ticket.getId());
				// The lookup uses a probe with only the ticket id set; discardChanged is called
				// only when it returns at least one relation.
				List<ManageCiRelation> relations = manageCiRelationFacade.getRelations(manageCiRelation);
				
				if(relations.size() > 0){// 该流程与变更关联有过关联关系
					manageCiRelationFacade.discardChanged(ticket);
					
				}
			}
			
		}
	}
	
	public void setManageCiRelationFacade(
			ManageCiRelationFacade manageCiRelationFacade) {
		this.manageCiRelationFacade = manageCiRelationFacade;
	}
	
	

}
