package com.callaria.coss.ticket.remoteassist.request.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.ticket.remoteassist.request.entity.TicketAssistRequest;

import java.util.List;

/**
 * Request lifecycle logic: the requesting side creates and deletes requests, and the assisting
 * side accepts or rejects them, which also notifies the source node.
 */
public interface TicketAssistRequestLogic {
	/**
	 * 求助方 ，创建请求单
	 * 
	 * @param taq
	 */
	public void createRequest(TicketAssistRequest taq);

	/**
	 * 被求助方 ，接受求助
	 * 
	 * @param requestId
	 * @param assistProcObjId
	 */
	public void acceptRequest(String requestId, String assistProcObjId);

	/**
	 * 被求助方 ，驳回求助
	 * 
	 * @param requestId
	 * @param opinion
	 */
	public void rejectAssist(String requestId, String opinion);

	/**
	 * 求助方，删除请求单
	 * 
	 * @param requestId
	 */
	public void deleteRequest(String requestId);

	/**
	 * 根据请求单ID获取单条记录
	 * 
	 * @param requestId
	 * @return
	 */
	public TicketAssistRequest loadRequest(String requestId);

	/**
	 * 获取所有既未被接受也未被驳回的协助请求单
	 * 
	 * @param page
	 * @return
	 */
	public List<TicketAssistRequest> loadUnsettledRequests(PageInfoWrapper page);

	/**
	 * 获取所有被驳回的协助请求
	 * 
	 * @param page
	 * @return
	 */
	public List<TicketAssistRequest> loadRejectedRequests(PageInfoWrapper page);

	/**
	 * 获取所有被接受的协助请求
	 * 
	 * @param page
	 * @return
	 */
	public List<TicketAssistRequest> loadAcceptedRequests(PageInfoWrapper page);
}
