/*
 * Base page action for ticket-aware pages, which forwards every TicketAware call to a
 * TicketAwareAction delegate. Two lookups work out which open task of a process the current user
 * may work on. Both fetch the process's tasks from the ticket template. If there is exactly one
 * task, it is accepted when it is assigned or pooled to the user; if there are several, the first
 * one assigned directly to the user is taken.
 */
package com.callaria.itil.common.web.action;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.ticket.TicketException;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.TaskActionInfo;
import com.callaria.itil.ticket.logic.TicketFacadeMgr;
import com.callaria.itil.ticket.view.action.TicketAware;
import com.callaria.itil.ticket.view.action.TicketAwareAction;
import com.callaria.itil.ticket.view.uicontrol.UIMap;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 单据感知页面基础控制类
 */
public class TicketAwarePageEnabledSuperAction extends PageEnabledSuperAction implements TicketAware {
	protected static final String CMD_DOTICKET = "doTicket";

	/**
	 * Created together with the action, so each action instance has its own delegate, and the
	 * getters below read from it.
	 */
	private TicketAwareAction ticketAware = new TicketAwareAction();

	public TaskActionInfo getTask() {
		return ticketAware.getTask();
	}

	public UserBean getCurrentUser() {
		return ticketAware.getCurrentUser();
	}

	/**
	 * A TicketException propagates unchanged, while any other failure while building the buttons
	 * yields an empty array.
	 */
	public UIMap[] getButtons() {
		try {
			return ticketAware.getButtons();
		} catch (TicketException e) {
			throw e;
		} catch (Exception e) {
			return new UIMap[0];
		}
	}
	
	public Task getTaskInstance() {
		return ticketAware.getTaskInstance();
	}
	
	/**
	 * Returns the form URI of the task the current user may open, or null for an empty id, no
	 * tasks or no match. With three tasks and only the second assigned to the user, the loop
	 * returns the second task's URI. Pooled actors count only when exactly one task exists.
	 */
	public String processUri(String processId){
		Task task=null;
		if(StringUtils.isNotEmpty(processId)){
        	List tasks = TicketFacadeMgr.getInstance().getTicketTemplate().findTasks(processId);
        	//只有一个待办
        	if(tasks.size()==1){
        		task=(Task)tasks.get(0);
        		if(task.getActor()!=null){
        			if(task.getActor().equals(this.getCurrentUser())){ 
            			return task.getFormUri();
            		}        			
        		}
        		if(task.getPooledActors()!=null){
        			if(task.getPooledActors().contains(this.getCurrentUser())){ 
            			return task.getFormUri();
            		}        			
        		}
        	}else if(tasks.size()>1){//多个待办
        		for(int i=0;i<tasks.size();i++){
        			Task t=(Task)tasks.get(i);
        			if(t.getActor()!=null && t.getActor().equals(this.getCurrentUser())){
        				task  = t;
        				return task.getFormUri();
        			}
        		}
        	}
        }
		
        return null;
	}

    /**
     * Same selection as processUri, but returns the Task itself instead of its form URI.
     */
    public Task getTask(String processId){
        Task task=null;
        if(StringUtils.isNotEmpty(processId)){
            List tasks = TicketFacadeMgr.getInstance().getTicketTemplate().findTasks(processId);
            //只有一个待办
            if(tasks.size()==1){
                task=(Task)tasks.get(0);
                if(task.getActor()!=null){
                    if(task.getActor().equals(this.getCurrentUser())){
                        return task;
                    }
                }
                if(task.getPooledActors()!=null){
                    if(task.getPooledActors().contains(this.getCurrentUser())){
                        return task;
                    }
                }
            }else if(tasks.size()>1){//多个待办
                for(int i=0;i<tasks.size();i++){
                    Task t=(Task)tasks.get(i);
                    if(t.getActor()!=null && t.getActor().equals(this.getCurrentUser())){
                        task  = t;
                        return task;
                    }
                }
            }
        }

        return null;
    }
}
