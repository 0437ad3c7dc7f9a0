/*
 * Implements the site service over an injected SiteDao: reads go through selectSites with a
 * SiteBean filter, and writes go through updateSite. Only updateSite also notifies WSContextMgr;
 * the status and editable switches load the current row, change one field and write it back.
 */
package com.callaria.coss.sitemgr.logic;

import com.callaria.coss.sitemgr.bean.Site;
import com.callaria.coss.sitemgr.bean.SiteBean;
import com.callaria.coss.sitemgr.dao.SiteDao;
import com.callaria.itil.webservice.client.support.WSContextMgr;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SiteFacadeImpl implements SiteFacade {

	private SiteDao siteDao;
	
	public void setSiteDao(SiteDao siteDao) {
		this.siteDao = siteDao;
	}

	public void updateSite(Site site) {
		siteDao.updateSite(site);
		// Runs after the database write, so a failing update skips the notification.
		WSContextMgr.siteUpdate(site);
	}

	public List searchSite(Site site) {
		return siteDao.selectSites(site);
	}
	
	public Site loadSite(String id){
    	SiteBean site = new SiteBean();
    	site.setId(id);
    	List list = this.siteDao.selectSites(site);
		// Only the id is set on the filter; the first matching row is returned, or null when none
		// match.
		if(list.size() > 0){
			site = (SiteBean)list.get(0);
			return site;
		}else
			return null;
    }
	
	public Site loadAvailableSite(String id){
    	SiteBean site = new SiteBean();
    	site.setId(id);
    	site.setStatus("1");
    	
    	List list = this.siteDao.selectSites(site);
		if(list.size() > 0){
			site = (SiteBean)list.get(0);
			return site;
		}else
			return null;
    }
	
	public List searchAvailableSite(Site site){
    	SiteBean condition = new SiteBean();
		if(site == null)
			condition.setStatus("1");
		else{
			// The caller's object itself becomes the filter, so its status is set to 1 as a side
			// effect; it must be a SiteBean or the cast fails.
			condition = (SiteBean)site;
			condition.setStatus("1");
		}
		return siteDao.selectSites(condition);
    }
	
	public void switchSiteStat(String siteId, String status){
		if(StringUtils.isEmpty(siteId))
			throw new RuntimeException("错误：站点ID为空");
		SiteBean site = (SiteBean)loadSite(siteId);
		site.setStatus(status);
		siteDao.updateSite(site);
	}
	
	public void switchSiteEditable(String siteId, String status){
		if(StringUtils.isEmpty(siteId))
			throw new RuntimeException("错误：站点ID为空");
		SiteBean site = (SiteBean)loadSite(siteId);
		site.setEditable(status);
		siteDao.updateSite(site);
	}
}
