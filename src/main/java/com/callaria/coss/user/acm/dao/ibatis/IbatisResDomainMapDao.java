/*
 * Maps resources to domains through iBATIS statements in the itil.resDomainMap. namespace, passing
 * ResDomainMap objects through unchanged for add, delete and the condition query.
 */
package com.callaria.coss.user.acm.dao.ibatis;

import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.coss.user.acm.dao.ResDomainMapDao;
import com.callaria.coss.user.acm.entity.ResDomainMap;
import com.callaria.utils.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IbatisResDomainMapDao extends PagedSqlMapClientDaoSupport implements ResDomainMapDao  {
	private static final String NAME_SPACE ="itil.resDomainMap.";
	
	@Override
	public void addResToDomain(ResDomainMap resDomainMap) {
		getSqlMapClientTemplate().insert(NAME_SPACE+"add", resDomainMap);
	}

	@Override
	public void deleteResFromDomain(ResDomainMap resDomainMap) {
		getSqlMapClientTemplate().delete(NAME_SPACE+"delete", resDomainMap);
	}

	@Override
	public List<ResDomainMap> queryResDomainMapsByCondition(
			ResDomainMap resDomainMap) {
		return getSqlMapClientTemplate().queryForList(NAME_SPACE+"selectByCondtion", resDomainMap);
	}

	@Override
	public List<String> queryDomainIdByResId(String resId) {
		// When StringUtil.isNullOrBlank accepts the id, an immutable empty list comes back and no
		// query runs.
		if(StringUtil.isNullOrBlank(resId))
			return Collections.emptyList();
		return getSqlMapClientTemplate().queryForList(NAME_SPACE+"selectDomainIdByResId", resId);
	}

	@Override
	public List<ResDomainMap> queryDomainIdByResIds(String[] resIds) {
		// A null or zero-length array short-circuits to an immutable empty list, so callers must
		// not add to the result.
		if(resIds ==null || resIds.length < 1)
			return Collections.emptyList();
		// The array is placed in a raw map under the key resIds, and that map becomes the
		// statement's single parameter object.
		Map map = new HashMap();
		map.put("resIds", resIds);
		return getSqlMapClientTemplate().queryForList(NAME_SPACE+"selectDomainIdByResIds", map);
	}

}
