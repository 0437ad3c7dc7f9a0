/*
 * Passes site-mapping create, update, delete and query calls straight to the injected DAO, and
 * adds a two-step match that resolves the mapping group of an address and then picks a given
 * site's mapping from that group. The DAO must be set before any method is called.
 */
package com.callaria.coss.sitemgr.logic;

import com.callaria.coss.sitemgr.bean.SiteMapping;
import com.callaria.coss.sitemgr.bean.SiteMappingBean;
import com.callaria.coss.sitemgr.dao.SiteMappingDao;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SiteMappingFacadeImpl implements SiteMappingFacade {
	private static Log logger = LogFactory.getLog(SiteMappingFacadeImpl.class);
	private SiteMappingDao siteMappingDao;

	public SiteMappingDao getSiteMappingDao() {
		return siteMappingDao;
	}

	public void setSiteMappingDao(SiteMappingDao siteMappingDao) {
		this.siteMappingDao = siteMappingDao;
	}

	public void createSiteMapping(SiteMapping siteMapping){
		siteMappingDao.insertSiteMapping(siteMapping);
	}
	
	public void updateSiteMapping(SiteMapping siteMapping){
		siteMappingDao.updateSiteMapping(siteMapping);
	}
	
	public void deleteSiteMapping(SiteMapping siteMapping){
		siteMappingDao.deleteSiteMapping(siteMapping);
	}
	

	public List<SiteMapping> querySiteMapping(SiteMapping siteMapping){
		return siteMappingDao.selectSiteMapping(siteMapping);
	}

	public SiteMapping matchSiteMapping(String siteId, SiteMapping siteMapping){
		List<SiteMapping> list = siteMappingDao.selectSiteMapping(siteMapping);
		if(list == null || list.size() == 0){
			return null;
		}else if(list.size() > 1){
			RuntimeException e = new RuntimeException("访问映射不能配置重复的IP服务地址！");
			logger.error("访问映射不能配置重复的IP服务地址！", e);
			throw e;
		}
		// A fresh probe is built so the first query's address and port do not also filter the
		// second query.
		siteMapping = new SiteMappingBean();
		siteMapping.setSiteId(siteId);
		siteMapping.setGroupId(list.get(0).getGroupId());
		list = siteMappingDao.selectSiteMapping(siteMapping);
		if(list == null || list.size() == 0){
			return null;
		}else{
			return list.get(0);
		}
	}
}
