/*
 * Ties request bookkeeping to the remote side. Creation, deletion and the three listings delegate
 * to the DAO, while accepting or rejecting first updates the local row, reloads it, and then
 * notifies the source node through TicketAssistMgr. reqDao must be injected through setReqDao
 * before any call.
 */
package com.callaria.coss.ticket.remoteassist.request.logic.impl;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.ticket.remoteassist.TicketAssistMgr;
import com.callaria.coss.ticket.remoteassist.request.dao.TicketAssistRequestDao;
import com.callaria.coss.ticket.remoteassist.request.entity.TicketAssistRequest;
import com.callaria.coss.ticket.remoteassist.request.logic.TicketAssistRequestLogic;

import java.util.List;

public class TicketAssistReqLogicImpl implements TicketAssistRequestLogic {
	private TicketAssistRequestDao reqDao;

	@Override
	public void acceptRequest(String requestId, String assistProcObjId) {
		// The update runs before the remote call. The reload that follows supplies the source node
		// and ticket ids the remote service needs, so an unknown requestId ends in a
		// NullPointerException on the next line.
		reqDao.updateRequestAsAccepted(requestId, assistProcObjId); // 更新记录表

		TicketAssistRequest requestInfo = loadRequest(requestId);
		TicketAssistMgr.getTicketAssist().acceptAssist(requestInfo.getSrcOrgNodeId(), requestInfo.getSrcProcObjId(), assistProcObjId); // 调用远程服务
	}

	@Override
	public void createRequest(TicketAssistRequest taq) {
		reqDao.insertRequest(taq);
	}

	@Override
	public void deleteRequest(String requestId) {
		reqDao.deleteRequest(requestId);
	}

	@Override
	public List<TicketAssistRequest> loadAcceptedRequests(PageInfoWrapper page) {
		TicketAssistRequest cond = new TicketAssistRequest();
		cond.setAccepted("1");

		return reqDao.selectRequests(cond, page);
	}

	@Override
	public List<TicketAssistRequest> loadRejectedRequests(PageInfoWrapper page) {
		TicketAssistRequest cond = new TicketAssistRequest();
		cond.setAccepted("0");

		return reqDao.selectRequests(cond, page);
	}

	@Override
	public TicketAssistRequest loadRequest(String requestId) {
		return reqDao.loadRequest(requestId);
	}

	@Override
	public List<TicketAssistRequest> loadUnsettledRequests(PageInfoWrapper page) {
		TicketAssistRequest cond = new TicketAssistRequest();
		// An empty string selects requests that are neither accepted nor rejected, following the
		// DAO's condition rule.
		cond.setAccepted("");

		return reqDao.selectRequests(cond, page);
	}

	@Override
	public void rejectAssist(String requestId, String opinion) {
		try {
			reqDao.updateRequestAsRejected(requestId, opinion); // 更新记录表

			TicketAssistRequest requestInfo = loadRequest(requestId);
			TicketAssistMgr.getTicketAssist().rejectAssist(requestInfo.getSrcOrgNodeId(), requestInfo.getSrcProcObjId(), opinion); // 调用远程服务
		} catch (Exception e) {
			// Any failure, local or remote, is rethrown unchecked carrying only the original
			// message.
			throw new RuntimeException(e.getMessage());
		}
	}

	public void setReqDao(TicketAssistRequestDao reqDao) {
		this.reqDao = reqDao;
	}
}
