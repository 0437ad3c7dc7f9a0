/*
 * Data-access contract for updating site records and querying them with a Site as the filter.
 */
package com.callaria.coss.sitemgr.dao;

import com.callaria.coss.sitemgr.bean.Site;

import java.util.List;

public interface SiteDao {
	
	//更新站点信息
	public void updateSite(Site site);
	
	//查询站点信息
	public List selectSites(Site site);
}
