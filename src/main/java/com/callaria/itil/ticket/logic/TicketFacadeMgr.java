/*
 * Holds one shared TicketTemplate that must be set from outside, and resolves the TicketCallback
 * for a ticket type. Two static helpers split a task node name at its first hyphen into an action
 * part and a status part.
 */
package com.callaria.itil.ticket.logic;

import com.callaria.dynabiz.bizproc.logic.ProcessObjectFacadeMgr;
import com.callaria.itil.ticket.logic.support.TicketCallbackMgr;

/**
 * 工单Facade管理類
 * 
 */
public class TicketFacadeMgr {
	/**
	 * 单件实例
	 */
	private static final TicketFacadeMgr instance = new TicketFacadeMgr();
	
	/**
	 * 工单模板对象
	 */
	private TicketTemplate ticketTemplate;
	
	/**
	 * 构造函数.作为单件,初始化时应该设置ticketTemplate属性.
	 */
	private TicketFacadeMgr() {
	}

	public static TicketFacadeMgr getInstance() {
		return instance;
	}
	
	public TicketTemplate getTicketTemplate() {
		return ticketTemplate;
	}

	public void setTicketTemplate(TicketTemplate ticketTemplate) {
		this.ticketTemplate = ticketTemplate;
	}
	
	/**
	 * 获得指定工单类型对应的回调對象,未注册时使用流程对象Facade
	 * @param ticketType
	 */
	public TicketCallback getTicketCallback(String ticketType){
		// A null here means no callback is registered for the type, so the process object facade
		// serves as the callback.
		TicketCallback callBack = TicketCallbackMgr.getInstance().getTicketCallback(ticketType);
		if (callBack == null)
			callBack = ProcessObjectFacadeMgr.getInstance().getProcessObjectFacade();
		return callBack;
	}

	/**
	 * 获得流程任务节点实际对应的状态名称
	 * @param nodeName
	 */
	public static String getStatusOfNode(String nodeName){
		if (nodeName==null){
			return null;
		}
		String status = nodeName;
		int idx = status.indexOf("-");
		// For "approve-Closed", idx is 7 and the status is "Closed". With no hyphen, or a hyphen
		// only at index 0 as in "-x", the whole name is returned.
		if (idx>0){
			status = status.substring(idx+1,status.length());
		}
		return status;
	}
	
	/**
	 * 获得流程任务节点实际对应的动作名称
	 * @param nodeName
	 */
	public static String getActionNameOfNode(String nodeName){
		if (nodeName==null){
			return null;
		}
		String actionName = nodeName;
		int idx = actionName.indexOf("-");
		// For "approve-Closed" the action is "approve"; names without a hyphen after the first
		// character come back unchanged.
		if (idx>0){
			actionName = actionName.substring(0,idx);
		}
		return actionName;
	}
}
