/*
 * Declares incident statistics: a paged count over a time range and type, solve results from
 * parameters and type, and ticket trends.
 */
package com.callaria.itil.incident.dao;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.itil.incident.logic.bizbean.IncidentStatResult;
import com.callaria.itil.ticket.bean.TicketTrend;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IncidentStatDao {

	/**
	 * 统计事件处理情况
	 */
	PagedList statIncident(Date startTime, Date endTime, String type,
			PageInfoWrapper wrapper);

	List<IncidentStatResult> statIncidentSolve(Map parameters, String type);

	List<TicketTrend> getTicketTrendList(Date startTime, Date endTime);
}
