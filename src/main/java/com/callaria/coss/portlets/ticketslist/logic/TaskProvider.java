package com.callaria.coss.portlets.ticketslist.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.workflow.bean.PagingList;
import com.callaria.itil.ticket.bean.Task;

/**
 * 任务数据的提供者接口
 * 
 */
public interface TaskProvider {
	/**
	 * 数据提供者标识
	 * 
	 * @return String
	 * 
	 */
	String getCode();

	/**
	 * 获得全部待办
	 * 
	 * @param moduleId
	 *            业务模块ID
	 * @param queryKey
	 *            查询关键字
	 * @param page
	 *            分页信息
	 * @return PagingList<Task>
	 * 
	 */
	PagingList<Task> getAllTodoTasks(String moduleId, String queryKey,
			PageInfoWrapper page);

	/**
	 * 获得我的待办
	 * 
	 * @param userId
	 *            用户标识
	 * @param moduleId
	 *            业务模块ID
	 * @param queryKey
	 *            查询关键字
	 * @param page
	 *            分页信息
	 * @return PagingList<Task>
	 * 
	 */
	PagingList<Task> getMyTodoTasks(String userId, String moduleId, String queryKey,
			PageInfoWrapper page);

	/**
	 * 获得我的已请求（我创建）
	 * 
	 * @param userId
	 *            用户标识
	 * @param moduleId
	 *            业务模块ID
	 * @param queryKey
	 *            查询关键字
	 * @param page
	 *            分页信息
	 * @return PagingList<Task>
	 * 
	 */
	PagingList<Task> getMyCreatedTasks(String userId, String moduleId,
			String queryKey, PageInfoWrapper page);

	/**
	 * 获得我的办结（我参与）
	 * 
	 * @param userId
	 *            用户标识
	 * @param moduleId
	 *            业务模块ID
	 * @param queryKey
	 *            查询关键字
	 * @param page
	 *            分页信息
	 * @return PagingList<Task>
	 * 
	 */
	PagingList<Task> getMyParticipatedTasks(String userId, String moduleId,
			String queryKey, PageInfoWrapper page);

}
