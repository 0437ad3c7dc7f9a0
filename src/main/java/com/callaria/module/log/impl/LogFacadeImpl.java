/*
 * Writes and queries system log rows through iBatis statements in the log namespace. addLog
 * flattens a Log into a map, using the enum name for type, the number for level and the code for
 * module. queryLog builds a filter map, counts the matches, fetches one page and rebuilds Log
 * objects through toLog. orderBy checks the sort column and direction against fixed lists before
 * they are put into the parameter map.
 */
package com.callaria.module.log.impl;

import com.callaria.common.util.UUID;
import com.callaria.module.log.Log;
import com.callaria.module.log.LogFacade;
import com.callaria.module.log.LogLevel;
import com.callaria.module.log.LogModule;
import com.callaria.module.log.LogType;
import com.callaria.module.log.QueryCondition;
import com.callaria.module.log.QueryResult;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 系统日志存于表coss_log，模块表coss_log_module按code关联（iBatis命名空间log）。
 */
public class LogFacadeImpl extends SqlMapClientDaoSupport implements LogFacade {
	private static final String NS = "log.";

	/** 可排序的列 */
	private static final List<String> SORT_FIELDS = Arrays.asList("OPERATION_TIME", "OPERATOR", "LOG_TYPE",
			"LOG_LEVEL", "MODULE_CODE", "DOMAIN_ID");

	public void addLog(Log log) {
		Map<String, Object> row = new HashMap<String, Object>();
		// Each entry gets a fresh id; operationTime is stored as given, and a null is not replaced
		// with the current time.
		row.put("id", UUID.getUUID());
		row.put("operator", log.getOperator());
		row.put("operationTime", log.getOperationTime());
		row.put("type", log.getType() == null ? null : log.getType().name());
		row.put("level", log.getLevel() == null ? null : log.getLevel().getValue());
		row.put("moduleCode", log.getModule() == null ? null : log.getModule().getCode());
		row.put("message", log.getMessage());
		row.put("domainId", log.getDomainId());
		getSqlMapClientTemplate().insert(NS + "insertLog", row);
	}

	@SuppressWarnings("unchecked")
	public QueryResult<Log> queryLog(QueryCondition<Log> condition) {
		Map<String, Object> param = new HashMap<String, Object>();
		Log c = condition.getCondition();
		// Without a filter object, only the time range and the ordering reach the statements.
		if (c != null) {
			param.put("domainId", c.getDomainId());
			param.put("level", c.getLevel() == null ? null : c.getLevel().getValue());
			// 模块id为0表示全部模块
			if (c.getModule() != null && c.getModule().getId() > 0)
				param.put("moduleId", c.getModule().getId());
			// moduleCode is passed whenever a module is given, even when moduleId is set as well.
			if (c.getModule() != null)
				param.put("moduleCode", c.getModule().getCode());
			param.put("operator", c.getOperator());
			param.put("message", c.getMessage());
		}
		param.put("start", condition.getStartDateTime());
		param.put("end", condition.getEndDateTime());
		param.put("orderBy", orderBy(condition.getSortField(), condition.getSortType()));

		// Counted with the same parameters as the page query, so the total reflects the whole
		// filter, not just the page.
		int total = (Integer) getSqlMapClientTemplate().queryForObject(NS + "countLog", param);
		int pageSize = condition.getPageSize();
		// For example, startPage 3 with pageSize 20 skips 40 rows, while a startPage of 0 or below
		// is treated as page 1.
		int skip = (Math.max(condition.getStartPage(), 1) - 1) * pageSize;
		List<Map<String, Object>> rows = getSqlMapClientTemplate().queryForList(NS + "selectLog", param, skip, pageSize);
		Log[] logs = new Log[rows.size()];
		for (int i = 0; i < logs.length; i++)
			logs[i] = toLog(rows.get(i));
		return new QueryResult<Log>(logs, total);
	}

	@SuppressWarnings("unchecked")
	public List<LogModule> queryLogModule(LogModule condition) {
		return getSqlMapClientTemplate().queryForList(NS + "selectLogModule",
				condition == null ? null : condition.getCode());
	}

	/** 排序只接受已知的列和ASC/DESC，因为它们拼在SQL里 */
	private String orderBy(String sortField, String sortType) {
		// For example, sortField "operator" with sortType "desc" yields "l.OPERATOR DESC"; empty
		// values fall back to OPERATION_TIME and ASC.
		String field = StringUtils.isEmpty(sortField) ? "OPERATION_TIME" : sortField.toUpperCase();
		if (!SORT_FIELDS.contains(field))
			throw new IllegalArgumentException("不能按" + sortField + "排序");
		String type = StringUtils.isEmpty(sortType) ? "ASC" : sortType.toUpperCase();
		if (!"ASC".equals(type) && !"DESC".equals(type))
			throw new IllegalArgumentException("排序方式只能是ASC或DESC：" + sortType);
		return "l." + field + " " + type;
	}

	private Log toLog(Map<String, Object> row) {
		LogModule module = new LogModule();
		module.setCode((String) row.get("moduleCode"));
		module.setName((String) row.get("moduleName"));
		// moduleId is set only when the row has one, so a log without a module keeps id 0; the
		// cast requires the mapping to deliver it as a Long.
		if (row.get("moduleId") != null)
			module.setId((Long) row.get("moduleId"));
		String type = (String) row.get("type");
		Integer level = (Integer) row.get("level");
		// An unknown type name or level number in any row makes LogType.valueOf or parseFromValue
		// throw an IllegalArgumentException, which fails the whole query.
		return new Log((String) row.get("operator"), (Date) row.get("operationTime"),
				type == null ? null : LogType.valueOf(type), level == null ? null : LogLevel.parseFromValue(level),
				module, (String) row.get("message"), (String) row.get("domainId"));
	}
}
