/*
 * Runs a mapped iBatis statement twice. The first run counts every matching row through a plain
 * JdbcTemplate on the same data source, using the statement's resolved SQL and bound parameters.
 * The second fetches the requested page through SqlMapClientTemplate. These are two separate
 * queries, so rows changing in between can make the count and the page disagree.
 */
package com.callaria.component.pagination.ibatis;

import com.callaria.component.pagination.DefaultPagedList;
import com.callaria.component.pagination.PageInfoWrapper;
import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;
import com.ibatis.sqlmap.engine.mapping.parameter.ParameterMap;
import com.ibatis.sqlmap.engine.mapping.sql.Sql;
import com.ibatis.sqlmap.engine.mapping.statement.MappedStatement;
import com.ibatis.sqlmap.engine.scope.SessionScope;
import com.ibatis.sqlmap.engine.scope.StatementScope;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.orm.ibatis.SqlMapClientTemplate;

/**
 * 分页查询：先用包在语句外的 count(*) 在数据库中数出总记录数，再用 iBatis 的 skip/max 取出所请求的一页。
 * <p>
 * 请求的页号是调用方刚取过页面大小的那个 PageInfoWrapper 的当前页（见 PageInfoWrapper.takeAsked），
 * 没有时为第0页；超出最后一页时取最后一页，结果的 pageIndex 为实际取到的页。
 */
@SuppressWarnings("rawtypes")
public class PagedSqlMapClientTemplate {

	private final SqlMapClientTemplate template;

	public PagedSqlMapClientTemplate(SqlMapClientTemplate template) {
		this.template = template;
	}

	public List queryForPaginatedList(String statementName, int pageSize) {
		return queryForPaginatedList(statementName, null, pageSize);
	}

	public List queryForPaginatedList(String statementName, Object parameterObject, int pageSize) {
		// This must run after the caller's page.getPageSize() and before any other getPageSize()
		// on the same thread. A request whose size differs is ignored, and page 0 is used.
		PageInfoWrapper page = PageInfoWrapper.takeAsked(pageSize);
		// A negative requested page is raised to 0.
		int curPage = page == null ? 0 : Math.max(page.getCurPage(), 0);
		int recordsCount = count(statementName, parameterObject);
		int pagesCount = (int) ((recordsCount + (long) pageSize - 1) / pageSize);
		// For example, 45 records at 20 per page gives 3 pages, so a request for page 5 becomes
		// page 2 and skips 40 rows. With 0 records the page count is 0, and the index is held at
		// 0.
		int pageIndex = Math.max(Math.min(curPage, pagesCount - 1), 0);
		// Skips pageIndex * pageSize rows and returns at most pageSize of them.
		List rows = template.queryForList(statementName, parameterObject, pageIndex * pageSize, pageSize);
		return new DefaultPagedList(rows, pageIndex, pageSize, recordsCount);
	}

	/** 按语句处理动态部分后的SQL和参数，执行 select count(*) from (SQL) */
	private int count(String statementName, Object parameterObject) {
		MappedStatement statement = ((ExtendedSqlMapClient) template.getSqlMapClient())
				.getMappedStatement(statementName);
		// A fresh scope on a new session lets the mapped statement resolve its dynamic SQL and
		// parameter map for this parameter object without executing it through iBatis.
		final StatementScope scope = new StatementScope(new SessionScope());
		statement.initRequest(scope);
		Sql sql = statement.getSql();
		try {
			final ParameterMap parameterMap = sql.getParameterMap(scope, parameterObject);
			final Object[] values = parameterMap.getParameterObjectValues(scope, parameterObject);
			// The derived table is given an alias because some databases reject an unnamed
			// subquery in the from clause.
			String countSql = "select count(*) from (" + sql.getSql(scope, parameterObject) + ") paged_t";
			return new JdbcTemplate(template.getDataSource()).query(countSql, new PreparedStatementSetter() {
				public void setValues(PreparedStatement ps) throws SQLException {
					// Binds the same values the mapped statement would bind, so the count applies
					// the same conditions as the page query.
					parameterMap.setParameters(scope, ps, values);
				}
			}, new ResultSetExtractor<Integer>() {
				public Integer extractData(ResultSet rs) throws SQLException {
					// count(*) always yields exactly one row, so the cursor is advanced once
					// without a check.
					rs.next();
					return rs.getInt(1);
				}
			});
		} finally {
			// Releases the dynamic SQL state held in the scope even when the count fails.
			sql.cleanup(scope);
		}
	}
}
