package com.callaria.coss.workflow.dao;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.workflow.bean.PagingList;
import com.callaria.itil.ticket.bean.Task;

import java.util.Map;

/**
 * Both methods take raw SQL fragments that are spliced into the mapped statements, so callers must
 * build and escape them.
 */
public interface TicketDao {

	/**
	 * 查询待办任务
	 * 
	 * @param conditionSql
	 *            条件sql, 如：" and a.moduleid = 'xxxxx'";
	 * @param orderBySql
	 *            排序sql, 如 WorkitemPO.PK_NAME + " desc"
	 * @param pageInfo
	 *            分页信息
	 * @return
	 */
	PagingList<Task> queryTodoTasks(String conditionSql, String orderBySql,
			PageInfoWrapper pageInfo);

	/**
	 * 统计各业务模块下工单数目
	 * 
	 * @param moduleIds
	 * @param contionSql
	 * @return Map<String,String> key--模块名， value--模块对应的工单个数
	 */
	Map<String, String> countTodoTasks(String[] moduleIds, String contionSql);

}
