package com.callaria.coss.workflow.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.workflow.bean.PagingList;
import com.callaria.coss.workflow.bean.QueryCondition;
import com.callaria.itil.ticket.bean.Task;

import java.util.Map;

/**
 * Callers reach the implementation through TicketLogicMgr.
 */
public interface TicketLogic {

	/**
	 * 查询待办任务
	 * 
	 * @param queryCondition
	 *            查询条件,允许为null
	 * @param orderBy
	 *            排序sql,如 WorkitemPO.PK_NAME + " desc", 因为是取了的是WorkItem列表,所以用
	 *            DynaBizConstant.PK_NAME,比如查询待办工单是按创建时间降序, 所以orderBySql=
	 *            WorkItem.WORK_ITEM_CRE_TIME_NAME;
	 * @param pageInfo
	 *            分页信息
	 * @return
	 */
	PagingList<Task> queryTodoTasks(QueryCondition queryCondition,
			String orderBy, PageInfoWrapper pageInfo);

	/**
	 * 统计各业务模块下工单数目
	 * 
	 * @param queryRange
	 *            表示处理人的范围：0--全部;1--个人;2--(我创建的);3--(我处理过的)
	 * @return
	 */
	public Map<String, String> countTodoTasks(int queryRange, String... moduleIds);
}
