/*
 * Links resources to domains and lists the domains of a resource, using iBatis statements in the
 * acm.resource namespace. The instance and group logic call addResourceToDomain right after their
 * insert, once the new ID is known.
 */
package com.callaria.acm.resource.logic;

import com.callaria.acm.common.AcmDataAccess;
import com.callaria.acm.domain.entity.Domain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源（实例或资源组）与域的关联（表 acm_resource_domain）
 */
public class DomainResLogic {
	private static final String NAMESPACE = "acm.resource.";

	/**
	 * 把资源关联到域，已关联时什么也不做
	 * @return 新建了关联时为 true
	 */
	public boolean addResourceToDomain(long resourceId, String domainId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("resourceId", resourceId);
		param.put("domainId", domainId);
		// The result is true only when the update reports at least one affected row.
		return AcmDataAccess.getTemplate().update(NAMESPACE + "addResourceToDomain", param) > 0;
	}

	@SuppressWarnings("unchecked")
	public List<Domain> getDomainsByResource(long resourceId) {
		return AcmDataAccess.getTemplate().queryForList(NAMESPACE + "getDomainsByResource", resourceId);
	}
}
