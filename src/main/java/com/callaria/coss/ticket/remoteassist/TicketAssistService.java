package com.callaria.coss.ticket.remoteassist;

import com.callaria.dynabiz.bizproc.entity.ProcessLog;

/**
 * 工单远程协助远程服务接口
 */
public interface TicketAssistService {
	/**
	 * 请求协助服务
	 */
	void requestAssist(String sourceNodeId, String targetNodeId, String remoteJobCode, String jobCode, String title, String content) throws RemoteAssistException;
	
	/**
	 * 接受协助请求服务
	 */
	void acceptAssist(String sourceNodeId, String targetNodeId, String localJobCode, String remoteJobCode) throws RemoteAssistException;
	
	/**
	 * 拒绝协助请求服务
	 */
	void rejectAssist(String sourceNodeId, String targetNodeId, String jobCode, String title, String content) throws RemoteAssistException;
	
	/**
	 * 发送受协助者工单处理日志服务
	 */
	void addProcessLog(String sourceNodeId, String targetNodeId, String jobCode, ProcessLog log) throws RemoteAssistException;
	
	/**
	 * 完成协助请求服务
	 */
	void completeAssist(String sourceNodeId, String targetNodeId, String jobCode, String content) throws RemoteAssistException;
}
