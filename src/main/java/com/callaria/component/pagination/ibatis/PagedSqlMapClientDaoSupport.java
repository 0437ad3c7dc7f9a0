/*
 * Gives iBatis DAOs a paginated query template built over the Spring SqlMapClientTemplate.
 */
package com.callaria.component.pagination.ibatis;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * 支持分页查询的iBatis DAO基类。
 */
public class PagedSqlMapClientDaoSupport extends SqlMapClientDaoSupport {

	/**
	 * Builds a new wrapper on each call around the current template.
	 */
	public PagedSqlMapClientTemplate getPagedSqlMapClientTemplate() {
		return new PagedSqlMapClientTemplate(getSqlMapClientTemplate());
	}
}
