/*
 * Incident management operations: reading and updating service-level agreements by level, and
 * three statistics queries over a time range or a filter map, one of them paged.
 */
package com.callaria.itil.incident.logic.internal;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.itil.incident.bean.SLA;
import com.callaria.itil.incident.logic.bizbean.IncidentStatResult;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IncidentManageFacade
{
    public void updateSla(SLA slav) throws SQLException;

    public SLA loadSla(String levelId);

    public List<SLA> listSla();

	public PagedList statIncident(Date startTime, Date endTime,
			String statType, PageInfoWrapper pageInfo);

	public List<IncidentStatResult> statIncidentSolve(Map map, String statType);
	
	public List getTicketTrendList(Date startTime, Date endTime);

}
