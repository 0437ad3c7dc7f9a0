/*
 * Guards and forwards resource-to-domain mapping operations to the injected ResDomainMapDao.
 * Adding is strict and throws on incomplete input. Deleting silently does nothing when no
 * condition is given. Queries turn null or empty input into a blank condition or an empty list.
 */
package com.callaria.coss.user.acm.logic.impl;

import com.callaria.coss.user.acm.dao.ResDomainMapDao;
import com.callaria.coss.user.acm.entity.ResDomainMap;
import com.callaria.coss.user.acm.logic.ResDomainMapLogic;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ResDomainMapLogicImpl implements ResDomainMapLogic {
	private ResDomainMapDao resDomainMapDao;
	
	public void addResToDomain(ResDomainMap resDomainMap) {
		// Adding needs both the domain ID and the resource ID, while deleting below needs only one
		// of them.
		if( resDomainMap == null 
				|| StringUtils.isEmpty(resDomainMap.getDomainId())
				|| StringUtils.isEmpty(resDomainMap.getResId()) )
			throw new IllegalArgumentException("将配置项关联到域时必须提供配置项及域的信息!");
		resDomainMapDao.addResToDomain( resDomainMap );
	}

	public void deleteResFromDomain(ResDomainMap resDomainMap) {
		if( resDomainMap == null )
			return;
		// With both IDs empty the delete is skipped rather than passed to the DAO as a condition
		// with no filter.
		if( StringUtils.isEmpty(resDomainMap.getDomainId()) 
				&& StringUtils.isEmpty(resDomainMap.getResId()) )
			return;
			
		resDomainMapDao.deleteResFromDomain( resDomainMap );
	}

	public List<ResDomainMap> queryResDomainMapsByCondition(ResDomainMap resDomainMap) {
		if( resDomainMap == null )
			resDomainMap = new ResDomainMap();
		return resDomainMapDao.queryResDomainMapsByCondition( resDomainMap );
	}

	public void setResDomainMapDao(ResDomainMapDao resDomainMapDao) {
		this.resDomainMapDao = resDomainMapDao;
	}
	
	public List<String> queryDomainIdByResId(String resId) {
		return resDomainMapDao.queryDomainIdByResId(resId);
	}


	public List<ResDomainMap> queryDomainIdByResIds(List<String> resIds) {
		// An empty list returns early without calling the DAO. Otherwise the IDs are handed over
		// as an array in list order.
		if(resIds == null || resIds.size() < 1)
			return Collections.emptyList();
		return resDomainMapDao.queryDomainIdByResIds( resIds.toArray(new String[resIds.size()]) );	
	}
}
