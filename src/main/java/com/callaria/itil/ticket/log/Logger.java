package com.callaria.itil.ticket.log;

import com.callaria.itil.ticket.bean.Ticket;

/**
 * 工单日志记录器接口
 * 
 */
public interface Logger {
	/**
	 * 获取该记录器支持的工单类型
	 * @return	指支持的工单类型标识
	 */
	String[] getTicketType(); 
		
	/**
	 * 记录工单操作日志
	 * @param ticket	记录发生操作时的工单对象
	 * @param operate	具体操作
	 * @param operator	操作人描述
	 */
	void log(Ticket ticket, String operate, String operator);
}
