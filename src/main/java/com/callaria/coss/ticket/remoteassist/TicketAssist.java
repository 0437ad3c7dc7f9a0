package com.callaria.coss.ticket.remoteassist;

import com.callaria.dynabiz.bizproc.entity.ProcessLog;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;

/**
 * 工单远程协助接口
 */
public interface TicketAssist {
	/**
	 * 工单状态：远程协助中
	 */
	public static final String STATUS_TICKET_ASSISTING = "远程协助中";
	
	/**
	 * 请求协助
	 */
	void requestAssist(String ticketId, String targetNodeId, ProcessObject processObj);
	
	/**
	 * 接受协助请求
	 */
	void acceptAssist(String ticketId, String targetNodeId, String assistCode);
	
	/**
	 * 拒绝协助请求
	 */
	void rejectAssist(String ticketId, String targetNodeId, String assistCode);
	
	/**
	 * 添加处理日志
	 */
	void addProcessLog(String ticketId, String ownerNodeId, ProcessLog log);
	
	/**
	 * 完成协助请求
	 */
	void completeAssist(String ticketId, String targetNodeId);
}
