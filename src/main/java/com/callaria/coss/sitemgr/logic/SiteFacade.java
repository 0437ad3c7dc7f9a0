/*
 * Service contract for site records: searching, loading one by id, full updates, and switching a
 * site's status or editable flag.
 */
package com.callaria.coss.sitemgr.logic;

import com.callaria.coss.sitemgr.bean.Site;

import java.util.List;

public interface SiteFacade {
	
	//更新站点信息
	public void updateSite(Site site);
	
	//查询站点信息
	public List searchSite(Site site);
	
	public Site loadSite(String siteId);
	
	//修改站点状态
	public void switchSiteStat(String siteId, String status);
	//修改站点可编辑状态
	public void switchSiteEditable(String siteId, String status);
}
