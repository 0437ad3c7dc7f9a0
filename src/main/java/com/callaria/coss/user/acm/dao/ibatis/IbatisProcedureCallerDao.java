/*
 * Writes roles and role references to the database in one iBATIS batch, and registers the resource
 * group for a domain, through statements in the itil.acm.procedureCaller. namespace. The batch
 * work runs inside a SqlMapClientCallback that the Spring template executes with its own
 * SqlMapExecutor.
 */
package com.callaria.coss.user.acm.dao.ibatis;

import com.callaria.acm.authorization.entity.Role;
import com.callaria.coss.user.acm.dao.ProcedureCallerDao;
import com.callaria.coss.user.acm.entity.RoleReference;
import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.SqlMapClientCallback;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisProcedureCallerDao extends SqlMapClientDaoSupport implements ProcedureCallerDao {
	private static final String NAMESPACE = "itil.acm.procedureCaller.";

	@Override
	public int storeRolesAndRoleRefers(final List<Role> roles,
			final List<RoleReference> roleRefers) {
		return getSqlMapClientTemplate().execute(new SqlMapClientCallback<Integer>() {

			@Override
			public Integer doInSqlMapClient(SqlMapExecutor exe)
					throws SQLException {
				exe.startBatch();
				// Only role inserts are counted, and the count is what was queued rather than what
				// executeBatch reports, so three roles and five references return 3.
				int sucCount = 0;
				try{
					for(Role role:roles){
						exe.insert(NAMESPACE+"storeRoles", role);
						sucCount++;
					}
					for(RoleReference roleRefer:roleRefers){
						exe.insert(NAMESPACE+"storeRoleRefers", roleRefer);
					}
				}catch(SQLException e){
					if(logger.isErrorEnabled())
						logger.error("Failed to queue roles and role references", e);
					// Rethrowing after logging lets the Spring template translate the SQLException
					// into its own data access exception.
					throw e;
				}
				// Reached only when every insert was queued; an SQLException in the loops is
				// rethrown before anything is sent.
				exe.executeBatch();
				return sucCount;
			}
		});
	}

	/**
	 * 注册资源组
	 * @param domainId
	 */
	public void registerResGroup(String domainId) {
		// A null or empty domainId returns without running the statement.
		if(StringUtils.isEmpty(domainId))
			return;
		getSqlMapClientTemplate().update(NAMESPACE+"registerResGroup", domainId);
	}

}
