/*
 * Runs incident statistics and trend queries through iBATIS, choosing one mapped statement for
 * each requested grouping. Date ranges are placed in a parameter map. The paged statistics pass
 * Date objects, while the solved-incident statistics turn Dates in the caller's map into strings
 * and, for the reporter grouping only, add the engine domain. In each method, grouping names that
 * match no branch fall through to a default statement.
 */
package com.callaria.itil.incident.dao.ibatis;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.itil.common.web.converter.DateTimeConverter;
import com.callaria.itil.incident.dao.IncidentStatDao;
import com.callaria.itil.incident.logic.bizbean.IncidentStatResult;
import com.callaria.itil.ticket.bean.TicketTrend;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class IbatisIncidentStatDao extends PagedSqlMapClientDaoSupport implements IncidentStatDao {

	public static final String NAME_SPACE = "incident.incident_stat.";
	
	public PagedList statIncident(Date startTime, Date endTime,
			String statType, PageInfoWrapper pageInfo) {
		Map param = new HashMap();
		param.put("startTime", startTime);
		param.put("endTime", endTime);
				
		// A missing pageInfo is replaced by the shared DEF_NONE_PAGED wrapper, whose page size
		// then drives the query.
		if(pageInfo == null)
			pageInfo=PageInfoWrapper.DEF_NONE_PAGED;
		
		PagedList result = null;
		// Only "solver" and "category" have their own statements; any other value, null included,
		// reaches the else branch, e.g. "priority" runs statIncidentByType with statType
		// "priority" added to the map.
		if("solver".equals(statType))
			result = (PagedList) getPagedSqlMapClientTemplate()
			.queryForPaginatedList(NAME_SPACE + "statIncidentBySolver", param, pageInfo.getPageSize());
		else if("category".equals(statType))
			result = (PagedList) getPagedSqlMapClientTemplate()
			.queryForPaginatedList(NAME_SPACE + "statIncidentByCategory", param, pageInfo.getPageSize());
		else {
			param.put("statType", statType);
			result = (PagedList) getPagedSqlMapClientTemplate()
			.queryForPaginatedList(NAME_SPACE + "statIncidentByType", param, pageInfo.getPageSize());			
		}
		return result;
	}

	public List<IncidentStatResult> statIncidentSolve(Map param, String statType) {
		// The caller's map is changed in place: Date values for startTime and endTime are replaced
		// by their string form, and values of other types are left as they are.
		Object startTime =param.get("startTime");
		if (startTime instanceof Date) 
			param.put("startTime",DateTimeConverter.doConvertToString(startTime));
		Object endTime=param.get("endTime");
		if (endTime instanceof Date)
			param.put("endTime",DateTimeConverter.doConvertToString(endTime));
		List<IncidentStatResult> result = null;
		// A null or empty statType defaults to the reporter grouping.
		if(StringUtils.isEmpty(statType))
			statType="reportor";
		if (statType.equals("reportor")) {
			// Only this branch adds domainId, read from EngineFactory at call time.
			param.put("domainId", EngineFactory.getEngineDomain());		
			result = getSqlMapClientTemplate().queryForList(NAME_SPACE + "statSolvedIncidentByReportor", param);

		}
		else if(statType.equals("reportDept")){
			result = getSqlMapClientTemplate().queryForList(NAME_SPACE + "statSolvedIncidentByReportDept", param);		
		}
		else if (statType.equals("category")) {
			result = getSqlMapClientTemplate().queryForList(NAME_SPACE + "statSolvedIncidentByECategory", param);		
		}
		else if (statType.equals("comefrom")) {
			result = getSqlMapClientTemplate().queryForList(NAME_SPACE + "statSolvedIncidentByComefrom", param);	
		}
		else if (statType.equals("kind")) {
			result = getSqlMapClientTemplate().queryForList(NAME_SPACE + "statSolvedIncidentByKind", param);	
		}
		else if (statType.equals("faulttype1")) {
			result = getSqlMapClientTemplate().queryForList(NAME_SPACE + "statSolvedIncidentByFault1", param);	
		}
		else {
			// Any name not matched above, such as a misspelled one, runs
			// statSolvedIncidentByFault2.
			result = getSqlMapClientTemplate().queryForList(NAME_SPACE + "statSolvedIncidentByFault2", param);	
		}
		return result;
	}

	public List<TicketTrend> getTicketTrendList(Date startTime, Date endTime) {
		Map<String,Date> param=new HashMap<String,Date>();
		param.put("startTime",startTime);
		param.put("endTime",endTime);
		// Unlike the solved-incident statistics, the trend query receives the dates as Date
		// objects.
		List result = getSqlMapClientTemplate().queryForList(NAME_SPACE + "getIncidentTrendList", param);
		return result;
	}


}
