/*
 * Runs the two ticket queries as iBatis statements under the "joinworkTicket." namespace. Each
 * statement gets a parameter map that also carries the engine domain from EngineFactory.
 * queryTodoTasks fetches a paginated list of WorkitemInfo rows, attaches each row's node data from
 * its case, wraps each row in a JoinworkTask and copies the paging totals into a PagingList
 * through convert. countTodoTasks turns "module,count" strings into a map.
 */
package com.callaria.coss.workflow.dao.ibatis;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.coss.workflow.bean.PagingList;
import com.callaria.coss.workflow.dao.TicketDao;
import com.callaria.itil.ticket.bean.Task;
import com.callaria.itil.ticket.bean.impl.joinwork.JoinworkTask;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;
import com.callaria.itil.ticket.logic.support.joinwork.JWUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.task.WorkitemInfo;

public class IbatisJoinworkTicketDao extends PagedSqlMapClientDaoSupport
		implements TicketDao {

	private static final String NAMESPACE = "joinworkTicket.";

	/**
	 * 查询待办任务
	 * 
	 * @param conditionSql
	 *            条件sql, 如：" and a.moduleid = 'xxxxx'";
	 * @param orderBySql
	 *            排序sql, 如 WorkitemPO.PK_NAME + " desc"
	 * @param page
	 *            分页信息
	 * @return
	 */
	@SuppressWarnings({ "unchecked" })
	public PagingList<Task> queryTodoTasks(String conditionSql,
			String orderBySql, PageInfoWrapper page) {

		// A null page falls back to DEF_NONE_PAGED, so getPageSize below and convert always have a
		// page to read.
		if (page == null)
			page = PageInfoWrapper.DEF_NONE_PAGED;

		Map param = new HashMap();
		param.put("conditionSql", conditionSql);
		param.put("orderBySql", orderBySql);
		param.put("engineDomain", EngineFactory.getEngineDomain());
		// Only the page size goes to the template. The cast to PagedList at the return relies on
		// the template handing back that list type.
		List<WorkitemInfo> list = getPagedSqlMapClientTemplate()
				.queryForPaginatedList(NAMESPACE + "queryTask", param,
						page.getPageSize());
		// No rows gives an empty PagingList whose paging totals are left unset.
		if (list == null || list.isEmpty())
			return new PagingList<Task>();

		List<Task> result = new ArrayList<Task>();
		Task task = null;
		for (WorkitemInfo workItem : list) {
			// The case is looked up once per row, and its data map is taken for that row's
			// activity. Each task therefore carries the data of the node it waits at.
			workItem.setDataMap(JWUtils.getCase(workItem.getCaseId())
					.getNodeDataMap(workItem.getActivityId()));
			task = new JoinworkTask(workItem);
			result.add(task);
		}

		return convert((PagedList) list, result, page);
	}

	/**
	 * 分页sql查询返回的列表
	 * 
	 * @param pagedList
	 * @param taskList
	 * @param pageInfo
	 * @return
	 */
	private PagingList<Task> convert(PagedList pagedList,
			List<Task> taskList, PageInfoWrapper pageInfo) {
		// The start page comes from the requested curPage. The total pages and total records come
		// from the paged query itself.
		PagingList<Task> list = new PagingList<Task>(taskList);

		list.setPageSize(pageInfo.getPageSize());
		list.setStartPage(pageInfo.getCurPage());
		list.setTotalPages(pagedList.getPagesCount());
		list.setTotalRecords(pagedList.getRecordsCount());
		return list;
	}

	/**
	 * 统计各业务模块下工单数目
	 * 
	 * @param moduleIds
	 * @param contionSql
	 * @return Map<String,String> key--模块名， value--模块对应的工单个数
	 */
	@SuppressWarnings({ "unchecked" })
	public Map<String, String> countTodoTasks(String[] moduleIds,
			String contionSql) {
		Map param = new HashMap();
		param.put("moduleIds", moduleIds);
		param.put("contionSql", contionSql);
		param.put("engineDomain", EngineFactory.getEngineDomain());
		List<String> list = getSqlMapClientTemplate().queryForList(
				NAMESPACE + "countTasks", param);

		// A null query result gives null, while an empty list gives an empty map.
		if (list == null)
			return null;

		Map<String, String> result = new HashMap<String, String>();
		String[] ss = null;
		for (String s : list) {
			if (s == null)
				continue;
			// Rows without a comma are skipped. For example, "M01,5" yields key "M01" with value
			// "5"; for "a,b,c" only the first two parts are used. A repeated module key keeps the
			// later row.
			if (s.contains(",")) {
				ss = s.split(",");
				result.put(ss[0], ss[1]);
			}
		}

		return result;
	}

}
