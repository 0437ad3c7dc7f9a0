/*
 * Keeps resource-to-domain mappings: adds and removes them, queries them by a ResDomainMap
 * condition, and finds domains for one or many resources.
 */
package com.callaria.coss.user.acm.logic;

import com.callaria.coss.user.acm.entity.ResDomainMap;

import java.util.List;

public interface ResDomainMapLogic {

	public void addResToDomain(ResDomainMap resDomainMap);

	public void deleteResFromDomain(ResDomainMap resDomainMap);

	public List<ResDomainMap> queryResDomainMapsByCondition(ResDomainMap cond);
	
	public List<String> queryDomainIdByResId(String resId);
	
	public List<ResDomainMap> queryDomainIdByResIds(List<String> resIds);
 
}
