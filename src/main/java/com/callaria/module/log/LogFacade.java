/*
 * Entry points for writing a system log, paging through logs and listing log modules;
 * LogFacadeImpl implements them over iBatis.
 */
package com.callaria.module.log;

import java.util.List;

/**
 * 系统日志的记录与查询。
 */
public interface LogFacade {
	void addLog(Log log);

	QueryResult<Log> queryLog(QueryCondition<Log> condition);

	/**
	 * 按code查询模块，condition为null或没有code时返回全部模块（按id排序）。
	 */
	List<LogModule> queryLogModule(LogModule condition);
}
