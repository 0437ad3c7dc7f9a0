/*
 * Forwards each group operation unchanged to the injected DAO, which must be set before the first
 * call; this class adds no checks or id handling of its own.
 */
package com.callaria.coss.sitemgr.logic;

import com.callaria.coss.sitemgr.bean.SiteMappingGroup;
import com.callaria.coss.sitemgr.dao.SiteMappingGroupDao;

import java.util.List;

public class SiteMappingGroupFacadeImpl implements SiteMappingGroupFacade {
	
	private SiteMappingGroupDao siteMappingGroupDao;
	
	public SiteMappingGroupDao getSiteMappingGroupDao() {
		return siteMappingGroupDao;
	}

	public void setSiteMappingGroupDao(SiteMappingGroupDao siteMappingGroupDao) {
		this.siteMappingGroupDao = siteMappingGroupDao;
	}

	public void createSiteMappingGroup(SiteMappingGroup siteMappingGroup){
		siteMappingGroupDao.insertSiteMappingGroup(siteMappingGroup);
	}
	
	public void updateSiteMappingGroup(SiteMappingGroup siteMappingGroup){
		siteMappingGroupDao.updateSiteMappingGroup(siteMappingGroup);
	}
	
	public void deleteSiteMappingGroup(SiteMappingGroup siteMappingGroup){
		siteMappingGroupDao.deleteSiteMappingGroup(siteMappingGroup);
	}
	
	/**
	 * Fields set on the argument act as the filter; an empty bean is used to list all groups.
	 */
	public List<SiteMappingGroup> querySiteMappingGroup(SiteMappingGroup siteMappingGroup){
		return siteMappingGroupDao.selectSiteMappingGroup(siteMappingGroup);
	}
}
