/*
 * Lets views of a ticket's start node or task node reach its action context, its operable buttons
 * and the loaded task instance.
 */
package com.callaria.itil.ticket.view.action;

import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.TaskActionInfo;
import com.callaria.itil.ticket.view.uicontrol.UIMap;

/**
 * 工单及其处理的起始节点的显示时的接口
 *
 */
public interface TicketAware {
	/**
	 * 获得处理起始节点或任务节点时的工作上下文
	 * @return
	 */
	TaskActionInfo getTask();

	/**
	 * 获得起始节点或任务节点时的可操作按钮列表
	 * @return
	 */
	UIMap[] getButtons();
	
	Task getTaskInstance();
}
