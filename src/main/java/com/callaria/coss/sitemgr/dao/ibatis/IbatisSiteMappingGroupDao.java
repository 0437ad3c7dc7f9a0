/*
 * Implements SiteMappingGroupDao by handing each SiteMappingGroup unchanged to the matching
 * purview insert, update, delete or select statement through Spring's SqlMapClientTemplate. The
 * SqlMapClient must be set on the inherited support class before any call.
 */
package com.callaria.coss.sitemgr.dao.ibatis;

import com.callaria.coss.sitemgr.bean.SiteMappingGroup;
import com.callaria.coss.sitemgr.dao.SiteMappingGroupDao;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisSiteMappingGroupDao extends SqlMapClientDaoSupport implements
		SiteMappingGroupDao {

	public void insertSiteMappingGroup(SiteMappingGroup mappingGroup) {
		getSqlMapClientTemplate().insert("purview.insertSiteMappingGroup", mappingGroup);
	}

	public void updateSiteMappingGroup(SiteMappingGroup mappingGroup) {
		getSqlMapClientTemplate().update("purview.updateSiteMappingGroup", mappingGroup);
	}

	public void deleteSiteMappingGroup(SiteMappingGroup mappingGroup) {
		getSqlMapClientTemplate().delete("purview.deleteSiteMappingGroup", mappingGroup);
	}

	/**
	 * The list returned by queryForList is passed through under the SiteMappingGroup element type,
	 * so its entries depend on the purview.selectSiteMappingGroup result map.
	 */
	public List<SiteMappingGroup> selectSiteMappingGroup(
			SiteMappingGroup mappingGroup) {
		return getSqlMapClientTemplate().queryForList("purview.selectSiteMappingGroup", mappingGroup);
	}

}
