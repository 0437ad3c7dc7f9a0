/*
 * Runs user resource queries through the paged template that PagedSqlMapClientDaoSupport provides,
 * using statements in the itil.acm.userResource. namespace.
 */
package com.callaria.coss.user.acm.dao.ibatis;

import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.coss.user.acm.dao.UserResourceDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IbatisUserResourceDao extends PagedSqlMapClientDaoSupport
		implements UserResourceDao {
	private static final String NAMESPACE = "itil.acm.userResource.";
	@SuppressWarnings("unchecked")
	@Override
	public List<ResourceInstance> queryUserResourceInstances(String userId,
			String domainId, ResourceInstance resourceInstance, PageInfoWrapper pageInfo) {
		// The user id, domain id and resource filter go into one map under the keys userId,
		// domainId and resource, because an iBATIS statement takes a single parameter object.
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("userId", userId);
		param.put("domainId", domainId);
		param.put("resource", resourceInstance);
		// Only the page size is read from pageInfo, so pageInfo must not be null.
		return getPagedSqlMapClientTemplate().queryForPaginatedList(NAMESPACE+"queryUserResourceInstances", param, pageInfo.getPageSize());
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ResourceGroup> queryResGrpsNotReferToDomain() {
		// The shared DEF_NONE_PAGED wrapper supplies the page size, and no parameter object is
		// passed.
		PageInfoWrapper pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		return getPagedSqlMapClientTemplate().queryForPaginatedList(NAMESPACE+"queryResGrpsNotReferToDomain", pageInfo.getPageSize());
	}

}
