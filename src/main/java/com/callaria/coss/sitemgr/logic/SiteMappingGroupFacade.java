/*
 * Create, update, delete and query-by-example operations for site-mapping groups.
 */
package com.callaria.coss.sitemgr.logic;

import com.callaria.coss.sitemgr.bean.SiteMappingGroup;

import java.util.List;

public interface SiteMappingGroupFacade {
	
	public void createSiteMappingGroup(SiteMappingGroup siteMappingGroup);
	
	public void updateSiteMappingGroup(SiteMappingGroup siteMappingGroup);
	
	public void deleteSiteMappingGroup(SiteMappingGroup siteMappingGroup);
	
	public List<SiteMappingGroup> querySiteMappingGroup(SiteMappingGroup siteMappingGroup);
}
