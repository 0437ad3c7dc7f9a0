/*
 * Builds task lists for the current user. getMyTaskList searches incidents by user and, when set,
 * by state; getTaskList merges personal and pooled tasks for the incident type, filters them and
 * fills in current actors. execute forwards to the result named by command whenever one is given.
 */
package com.callaria.itil.incident.view.action;

import com.callaria.itil.incident.logic.bizbean.IncidentBo;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TaskIncident extends BaseIncidentAction {
	
    public String execute() {
        if (command != null && !"".equals(command)) {
            return command;
        } else {
            return SUCCESS;
        }
    } 
    /**
     * 我的待办任务
     * @return
     */
    public List getMyTaskList(){
    	Map map = new HashMap();
    	map.put("userId", getCurrentUser().getId());
    	if(state != null) {
    		map.put("state", state);
    	}
    	return incidentFacade.searchIncident(map, getPage());
    }
    /**
     * 我受领的
     */
    public List getTaskList(){
    	List l=incidentFacade.getTaskList(getCurrentUser().getId(), incident.getType());
    	// Pooled tasks are appended to the personal list, so the list returned is the one the
    	// facade supplied.
    	l.addAll(incidentFacade.getPooledTaskList(getCurrentUser().getId(), incident.getType()));
    	for(Iterator ite=l.iterator();ite.hasNext();){
    		Task task=(Task)ite.next();
    		IncidentBo inc=(IncidentBo)task.getTicket();
    		// With state "close", only tasks whose incident status is "申请关闭" are kept. A task with
    		// no incident is dropped and its process instance is physically deleted, so this
    		// getter changes stored data.
    		if("close".equals(state) && inc != null && !"申请关闭".equals(inc.getStatus())) {
    			ite.remove();
    		}else if(inc==null){
       			ite.remove();
    			TicketFacadeMgr.getInstance().getTicketTemplate().deleteProcessInstancePhysically(task.getProcessId(), null);
    		}else {
    			inc.setCurActors(incidentFacade.getCurActors(inc.getId()));
    		}
    	}
    		
    	return l;
    }      
    public boolean hasPermission() {
        // 任务列表不需要权限
        return true;
    }
    public boolean hasDeletePermission(){
		return getCurrentUser().checkFunctionPermission("itsm_itil_ticket_delete");
	}
}
