/*
 * Forwards adding, deleting and querying role references to iBATIS statements in the
 * itil.acm.roleReference. namespace, passing the RoleReference unchanged. No argument is checked
 * before the call, so null goes straight to the template.
 */
package com.callaria.coss.user.acm.dao.ibatis;

import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.coss.user.acm.dao.RoleReferenceDao;
import com.callaria.coss.user.acm.entity.RoleReference;

import java.util.List;

public class IbatisRoleReferenceDao extends PagedSqlMapClientDaoSupport implements RoleReferenceDao {
	private static final String NAMESPACE = "itil.acm.roleReference.";

	@Override
	public void add(RoleReference roleRefer) {
		getSqlMapClientTemplate().insert(NAMESPACE+"add", roleRefer);
	}

	@Override
	public void delete(RoleReference roleRefer) {
		getSqlMapClientTemplate().delete(NAMESPACE+"delete", roleRefer);
	}

	@Override
	public List<RoleReference> query(RoleReference roleRefer) {
		return getSqlMapClientTemplate().queryForList(NAMESPACE+"query", roleRefer);
	}

}
