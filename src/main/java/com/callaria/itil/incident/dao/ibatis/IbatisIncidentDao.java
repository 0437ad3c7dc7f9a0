/*
 * Handles incident records through iBATIS, with paged queries supplied by the pagination base
 * class. Inserts generate an id when it is null or empty, and deletes and updates both go through
 * update(). Both list queries fall back to an effectively unpaged size when no page info is given.
 */
package com.callaria.itil.incident.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.itil.incident.bean.Incident;
import com.callaria.itil.incident.dao.IncidentDao;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 事件数据访问对象实现类
 * 
 */
public class IbatisIncidentDao extends PagedSqlMapClientDaoSupport implements IncidentDao {

	public static final String INCIDENT_NAMESPACE = "incident.incident.";

	/**
	 * 添加事件
	 * 
	 * @param incident
	 *            事件
	 */
	public void insertIncident(Incident incident) {
		// Unlike the step and actor DAOs, an empty string id also counts as missing and is
		// replaced.
		if (StringUtils.isEmpty(incident.getId()))
			incident.setId(UUID.getUUID());
		getSqlMapClientTemplate()
				.insert(INCIDENT_NAMESPACE + "insert", incident);
	}

	/**
	 * 从数据库中删除事件
	 * 
	 * @param incident
	 *            待删除的事件对象
	 */
	public void deleteIncident(Incident incident) {
		// The delete statement is executed via update() with the whole incident object as its
		// parameter.
		getSqlMapClientTemplate()
				.update(INCIDENT_NAMESPACE + "delete", incident);
	}

	/**
	 * 更新事件
	 * 
	 * @param incident
	 *            事件对象
	 */
	public void updateIncident(Incident incident) {
		getSqlMapClientTemplate()
				.update(INCIDENT_NAMESPACE + "update", incident);
	}

	/**
	 * 分页查询
	 * 
	 * @param parameters
	 *            查询对象
	 * @param page
	 *            分页信息，为空时不分页
	 * @return 事件列表，PagedList类型
	 */
	public PagedList selectIncident(Map parameters, PageInfoWrapper page) {

		// With no page info, a new wrapper gets a page size near Integer.MAX_VALUE, so a single
		// page holds every matching row.
		if (page == null) {
			page = new PageInfoWrapper();
			page.setPageSize(Integer.MAX_VALUE - 100);
		}

		// Only the page size is taken from page and passed to the paginated query.
		PagedList incidentPageList = (PagedList) getPagedSqlMapClientTemplate()
				.queryForPaginatedList(INCIDENT_NAMESPACE + "select",
						parameters, page.getPageSize());
		return incidentPageList;
	}

	/**
	 * 加载事件
	 * 
	 * @param id
	 *            事件id
	 * @return 事件对象
	 */
	public Incident loadIncident(String id) {
		return (Incident) getSqlMapClientTemplate().queryForObject(
				INCIDENT_NAMESPACE + "load", id);
	}

	/**
	 * 查询事件
	 * 
	 */
	public PagedList searchIncident(Incident queryObj, PageInfoWrapper page) {
		if (page == null) {
			page = new PageInfoWrapper();
			page.setPageSize(Integer.MAX_VALUE - 100);
		}
		return (PagedList) getPagedSqlMapClientTemplate()
				.queryForPaginatedList(
						INCIDENT_NAMESPACE + "searchIncident", queryObj,
						page.getPageSize());
	}

}
