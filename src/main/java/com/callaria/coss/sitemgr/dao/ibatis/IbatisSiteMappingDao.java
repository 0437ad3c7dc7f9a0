/*
 * Implements SiteMappingDao on Spring's iBATIS support: each method passes the SiteMapping
 * unchanged to one purview statement, so the SQL and the fields used as keys or filters are
 * defined in the SQL map, not here.
 */
package com.callaria.coss.sitemgr.dao.ibatis;

import com.callaria.coss.sitemgr.bean.SiteMapping;
import com.callaria.coss.sitemgr.dao.SiteMappingDao;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisSiteMappingDao extends SqlMapClientDaoSupport implements
		SiteMappingDao {

	public void insertSiteMapping(SiteMapping mapping) {
		getSqlMapClientTemplate().insert("purview.insertSiteMapping", mapping);
	}

	public void updateSiteMapping(SiteMapping mapping) {
		getSqlMapClientTemplate().update("purview.updateSiteMapping", mapping);
	}

	public void deleteSiteMapping(SiteMapping mapping) {
		getSqlMapClientTemplate().delete("purview.deleteSiteMapping", mapping);
	}

	/**
	 * The raw list from queryForList is returned under the SiteMapping element type; its entries
	 * are whatever the purview.selectSiteMapping result map builds.
	 */
	public List<SiteMapping> selectSiteMapping(SiteMapping mapping) {
		return getSqlMapClientTemplate().queryForList("purview.selectSiteMapping", mapping);
	}

}
