package com.callaria.coss.ticket.remoteassist.request.dao;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.ticket.remoteassist.request.entity.TicketAssistRequest;

import java.util.List;

/**
 * 类功能描述：工单远程协助请求单Dao<br>
 * <p>
 */
public interface TicketAssistRequestDao {

	/**
	 * 根据request id加载处理协助请求单
	 * 
	 * @param requestId
	 * @return
	 */
	public TicketAssistRequest loadRequest(String requestId);

	/**
	 * 查询符合条件的协助请求单，分页读取
	 * 
	 * @param reqQuery：只根据accepted=1,0,""或null进行查询，1表示已接受的协助请求，0表示驳回的协助请求，""或null表示未处理的协助请求
	 * @param page
	 * @return
	 */
	public List<TicketAssistRequest> selectRequests(TicketAssistRequest reqQuery, PageInfoWrapper page);

	/**
	 * 保存协助请求
	 * 
	 * @param taq
	 */
	public void insertRequest(TicketAssistRequest taq);

	/**
	 * 根据ID删除工单协助请求
	 * 
	 * @param id
	 */
	public void deleteRequest(String id);

	/**
	 * 更新协助请求单接受状态为驳回，同时记录驳回原因（到数据库）
	 * 
	 * @param reqId
	 * @param opinion
	 */
	public void updateRequestAsRejected(String reqId, String opinion);

	/**
	 * 更新协助请求单接受状态为接受，同时记录协助处理单ID（到数据库）
	 * 
	 * @param requestId
	 * @param assistProcObjId
	 */
	public void updateRequestAsAccepted(String requestId, String assistProcObjId);
}
