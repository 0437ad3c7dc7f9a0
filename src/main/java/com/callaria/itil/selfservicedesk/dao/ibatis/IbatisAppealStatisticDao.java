/*
 * Runs the two appeal statistics statements of the SQL map through Spring's iBATIS template. Each
 * method packs its arguments into a parameter map and adds the current engine domain, so every
 * query is scoped to that domain.
 */
package com.callaria.itil.selfservicedesk.dao.ibatis;

import com.callaria.itil.selfservicedesk.bean.AppealStatisticBean;
import com.callaria.itil.selfservicedesk.dao.AppealStatisticDao;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisAppealStatisticDao extends SqlMapClientDaoSupport implements AppealStatisticDao {

	/**
	 * Prefix joined to each statement name to form the full SQL map id.
	 */
	public static final String NAME_SPACE = "selfsrvdesk.appeal.";

	@Override
	public AppealStatisticBean statisticByTime(Date startTime, Date endTime, String extSql) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("startTime", startTime);
		paramMap.put("endTime", endTime);
		// extSql travels as a plain map entry; the statement decides how it is used, and
		// AppealLogic passes null for the unfiltered totals.
		paramMap.put("extSql", extSql);
		paramMap.put("domain", EngineFactory.getEngineDomain());
		// queryForObject expects the statement to yield at most one row, mapped to a single bean.
		return (AppealStatisticBean) super.getSqlMapClientTemplate().queryForObject(NAME_SPACE + "statAppealProcess", paramMap);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AppealStatisticBean> statisticTypeDist(Date startTime, Date endTime) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("startTime", startTime);
		paramMap.put("endTime", endTime);
		paramMap.put("domain", EngineFactory.getEngineDomain());
		// One bean per row of the type distribution; AppealLogic reads each bean's count and
		// label.
		return super.getSqlMapClientTemplate().queryForList(NAME_SPACE + "statAppealTypeDist", paramMap);
	}

}
