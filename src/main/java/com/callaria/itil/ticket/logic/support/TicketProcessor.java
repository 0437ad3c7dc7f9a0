package com.callaria.itil.ticket.logic.support;

import com.callaria.itil.ticket.bean.TaskActionInfo;
import com.callaria.itil.ticket.bean.Ticket;

/**
 * 工单处理机接口－用于具体实现业务相关特征动作
 * 
 */
public interface TicketProcessor {
	
	//创建工单，即开始流程
	void createTicket(Ticket ticket, TaskActionInfo taskDoing);
	
	//结束当前工单任务
	void endTicketTask(Ticket ticket, TaskActionInfo taskDoing) ;
	
	//流程前迁,非办理操作下的流转
	void forwardTicketProcess(Ticket ticket,TaskActionInfo taskDoing);
	
	//加载工单对象
	void onLoadTicket(Ticket ticket);
}
