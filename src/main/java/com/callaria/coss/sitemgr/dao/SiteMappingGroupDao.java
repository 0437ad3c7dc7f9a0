/*
 * Contract for creating, updating, deleting and querying site mapping groups; every method takes
 * one SiteMappingGroup carrying the row data or the query filter.
 */
package com.callaria.coss.sitemgr.dao;

import com.callaria.coss.sitemgr.bean.SiteMappingGroup;

import java.util.List;

public interface SiteMappingGroupDao {
	public void insertSiteMappingGroup(SiteMappingGroup mappingGroup);
	public void updateSiteMappingGroup(SiteMappingGroup mappingGroup);
	public void deleteSiteMappingGroup(SiteMappingGroup mappingGroup);
	
	public List<SiteMappingGroup> selectSiteMappingGroup(SiteMappingGroup mappingGroup);
}
