/*
 * Storage and lookup operations for site mappings, including matching a probe mapping to another
 * site's mapping in the same group.
 */
package com.callaria.coss.sitemgr.logic;

import com.callaria.coss.sitemgr.bean.SiteMapping;

import java.util.List;

public interface SiteMappingFacade {
	
	public void createSiteMapping(SiteMapping siteMapping);
	
	public void updateSiteMapping(SiteMapping siteMapping);
	
	public void deleteSiteMapping(SiteMapping siteMapping);
	
	public List<SiteMapping> querySiteMapping(SiteMapping siteMapping);

	
	public SiteMapping matchSiteMapping(String siteId, SiteMapping siteMapping);
}
