/*
 * Contract for creating, updating, deleting and querying site mapping records, each call taking a
 * SiteMapping as the row data or filter.
 */
package com.callaria.coss.sitemgr.dao;

import com.callaria.coss.sitemgr.bean.SiteMapping;

import java.util.List;

public interface SiteMappingDao {
	public void insertSiteMapping(SiteMapping mapping);
	public void updateSiteMapping(SiteMapping mapping);
	public void deleteSiteMapping(SiteMapping mapping);
	
	public List<SiteMapping> selectSiteMapping(SiteMapping mapping);
}
