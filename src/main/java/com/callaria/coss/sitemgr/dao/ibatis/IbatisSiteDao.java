/*
 * Implements SiteDao through Spring's iBATIS SqlMapClientTemplate, running statements from the
 * purview namespace of the SQL map with the Site as parameter.
 */
package com.callaria.coss.sitemgr.dao.ibatis;

import com.callaria.coss.sitemgr.bean.Site;
import com.callaria.coss.sitemgr.dao.SiteDao;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisSiteDao extends SqlMapClientDaoSupport implements SiteDao {

	public void updateSite(Site site) {
		getSqlMapClientTemplate().update("purview.updateSite", site);
	}

	/**
	 * Returns the rows matched by purview.selectSite, possibly an empty list.
	 */
	public List selectSites(Site site) {
		List list = getSqlMapClientTemplate().queryForList("purview.selectSite", site);
		return list;
	}
}
