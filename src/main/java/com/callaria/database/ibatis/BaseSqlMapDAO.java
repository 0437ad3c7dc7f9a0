/*
 * Adapts the iBatis DAO template so statements run either through the DaoManager's executor or
 * through an injected SqlMapClient. The no-argument overloads added here all go through
 * getSqlMapExecutor, which prefers the injected client whenever one is set.
 */
package com.callaria.database.ibatis;

import com.ibatis.common.util.PaginatedList;
import com.ibatis.dao.client.DaoManager;
import com.ibatis.dao.client.template.SqlMapDaoTemplate;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapExecutor;
import com.ibatis.sqlmap.client.event.RowHandler;
import com.ibatis.sqlmap.engine.execution.BatchException;

import java.sql.SQLException;
import java.util.List;

/**
 * iBatis DAO基类：由 DaoManager 构造时在它的事务中执行语句；无参构造（由Spring装配）时
 * 通过设置的 sqlMapClient 执行，随Spring的事务。
 */
@SuppressWarnings({ "rawtypes", "deprecation" })
public class BaseSqlMapDAO extends SqlMapDaoTemplate {

	private SqlMapClient sqlMapClient;

	public BaseSqlMapDAO() {
		// Passing null leaves the template without a DaoManager, so a client should be injected
		// through setSqlMapClient before statements run. Otherwise the fallback to
		// super.getSqlMapExecutor has no manager to use.
		super(null);
	}

	public BaseSqlMapDAO(DaoManager daoManager) {
		super(daoManager);
	}

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}

	protected SqlMapExecutor getSqlMapExecutor() {
		// A client that has been set takes priority over the DaoManager path, even when both are
		// present.
		return sqlMapClient != null ? sqlMapClient : super.getSqlMapExecutor();
	}

	/* SqlMapExecutor 在 iBatis 2.3 中新增、ibatis2-dao 的 SqlMapDaoTemplate 未实现的方法 */

	public Object insert(String id) throws SQLException {
		// These overloads take only a statement id, for mapped statements without a parameter
		// object, and pass the call unchanged to the chosen executor.
		return getSqlMapExecutor().insert(id);
	}

	public int update(String id) throws SQLException {
		return getSqlMapExecutor().update(id);
	}

	public int delete(String id) throws SQLException {
		return getSqlMapExecutor().delete(id);
	}

	public Object queryForObject(String id) throws SQLException {
		return getSqlMapExecutor().queryForObject(id);
	}

	public List queryForList(String id) throws SQLException {
		return getSqlMapExecutor().queryForList(id);
	}

	// Skips skip rows and returns at most max rows; for example, skip 40 and max 20 give rows 41
	// to 60.
	public List queryForList(String id, int skip, int max) throws SQLException {
		return getSqlMapExecutor().queryForList(id, skip, max);
	}

	public PaginatedList queryForPaginatedList(String id, int pageSize) throws SQLException {
		return getSqlMapExecutor().queryForPaginatedList(id, pageSize);
	}

	public void queryWithRowHandler(String id, RowHandler rowHandler) throws SQLException {
		getSqlMapExecutor().queryWithRowHandler(id, rowHandler);
	}

	public List executeBatchDetailed() throws SQLException, BatchException {
		return getSqlMapExecutor().executeBatchDetailed();
	}
}
