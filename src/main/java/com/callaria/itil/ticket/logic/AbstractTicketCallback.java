/*
 * Gives TicketCallback implementations no-op defaults for actor updates, the load and save-context
 * hooks and task pulling. It treats every ticket as needing processing, leaving subclasses to
 * supply creation, loading, saving, type and action lookup.
 */
package com.callaria.itil.ticket.logic;

import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.itil.ticket.bean.Ticket;
import com.callaria.itil.ticket.bean.TicketContext;

import java.util.List;

/**
 * 抽象工单回调实现類,用于减轻实际实现的工作量,为普通工单提供默认实现
 */
public abstract class AbstractTicketCallback implements TicketCallback {
	
	/**
	 * 默认实现,空方法
	 */
	public void updateTicketCurActors(String ticketId, List<UserBean> actors){
	};

	/**
	 * 默认实现,空方法
	 */
	public void beforeSaveTicketContext(TicketContext context, Ticket ticket) {
	}

	/**
	 * 默认实现,空方法
	 */
	public void afterLoadTicket(TicketContext context, Ticket ticket) {
	}

	/**
	 * 默认实现,空方法
	 */
	public void pullTask(String taskId, String userId) {
	}
	
	/**
	 * 默认返回true,即默认所有工单对象都需要经过工单服务处理
	 */
	public boolean needTicketProcess(Ticket ticket){
		// TicketInteceptor asks this before processing a ticket argument; overriding it to return
		// false lets the intercepted method run without ticket processing.
		return true;
	}

}
