/*
 * Storage operations for problems: create, update, delete and load by id, paged searches, a
 * creation-time search and trend rows over a date range.
 */
package com.callaria.itil.problem.dao;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.itil.problem.bean.Problem;
import com.callaria.itil.ticket.bean.TicketTrend;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ProblemDao{
	public void insertProblem(Problem problem);

	public void deleteProblem(String id);

	public void updateProblem(Problem problem);

	public Problem loadProblem(String id);

	/**
	 * The paged search takes either an example Problem or a parameter map, and both return a
	 * PagedList.
	 */
	public PagedList selectProblem(Problem problem, PageInfoWrapper pageInfo);
	public PagedList selectProblem(Map params, PageInfoWrapper pageInfo);

	/**
	 * Returns TicketTrend rows for the span from startTime to endTime.
	 */
	public List<TicketTrend> getTicketTrendList(Date startTime, Date endTime);
	
	public List searchProblemForCreateTime(Problem problem, PageInfoWrapper info);
	
}
