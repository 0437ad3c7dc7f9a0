/*
 * Handles problem records. Single-row insert, delete, update and load go through the plain iBATIS
 * template, and list searches go through the paged template inherited from
 * PagedSqlMapClientDaoSupport. The three searches share one rule: with no page wrapper they fall
 * back to a single page of Integer.MAX_VALUE - 100 rows, and only the page size is handed to
 * queryForPaginatedList. A date-range query returns trend rows.
 */
package com.callaria.itil.problem.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.itil.problem.bean.Problem;
import com.callaria.itil.problem.dao.ProblemDao;
import com.callaria.itil.ticket.bean.TicketTrend;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IbatisProblemDao extends PagedSqlMapClientDaoSupport implements ProblemDao {

	public static final String PROBLEM_NAMESPACE = "problem.problem.";

	/**
	 * Only a null id gets a generated UUID, so ids assigned before the call survive the insert.
	 */
	public void insertProblem(Problem problem) {
		if (problem.getId() == null)
			problem.setId(UUID.getUUID());
		getSqlMapClientTemplate().insert(PROBLEM_NAMESPACE + "insertProblem",
				problem);
	}

	public void deleteProblem(String problemId) {
		getSqlMapClientTemplate().delete(PROBLEM_NAMESPACE + "deleteProblem",
				problemId);
	}

	public void updateProblem(Problem problem) {
		getSqlMapClientTemplate().update(PROBLEM_NAMESPACE + "updateProblem",
				problem);
	}

	public Problem loadProblem(String id) {
		return (Problem) getSqlMapClientTemplate().queryForObject(
				PROBLEM_NAMESPACE + "loadProblem", id);		
	}

	public PagedList selectProblem(Problem problem, PageInfoWrapper page) {
		// With a null page, the default wrapper's size becomes 2147483647 - 100 = 2147483547, so
		// up to that many matching rows fit on one page.
		if (page == null) {
			page = new PageInfoWrapper();
			page.setPageSize(Integer.MAX_VALUE - 100);
		}

		PagedList list = (PagedList) getPagedSqlMapClientTemplate()
				.queryForPaginatedList(PROBLEM_NAMESPACE + "selectProblem", problem,page.getPageSize());
		return list;
	}


	/**
	 * The map-based variant runs the queryProblem statement rather than selectProblem, so its
	 * filters come from the map's keys.
	 */
	public PagedList selectProblem(Map map, PageInfoWrapper page) {
		if (page == null) {
			page = new PageInfoWrapper();
			page.setPageSize(Integer.MAX_VALUE - 100);
		}
		PagedList list = (PagedList)getPagedSqlMapClientTemplate().queryForPaginatedList(PROBLEM_NAMESPACE + "queryProblem", map, page.getPageSize());
		return list;
	}

	public List<TicketTrend> getTicketTrendList(Date startTime, Date endTime) {
		// The statement receives the bounds under the keys startTime and endTime, and a null date
		// is stored as a null value under its key.
		Map<String, Date> param = new HashMap<String, Date>();
		param.put("startTime", startTime);
		param.put("endTime", endTime);
		List result = this.getSqlMapClientTemplate().queryForList(PROBLEM_NAMESPACE + "getProblemTrendList", param);
		return result;
	}

	public List searchProblemForCreateTime(Problem problem,PageInfoWrapper page) {
		if (page == null) {
			page = new PageInfoWrapper();
			page.setPageSize(Integer.MAX_VALUE - 100);
		}
		PagedList list = (PagedList) getPagedSqlMapClientTemplate()
				.queryForPaginatedList(PROBLEM_NAMESPACE + "getProblemForCreate", problem,page.getPageSize());
		return list;
	}
}
