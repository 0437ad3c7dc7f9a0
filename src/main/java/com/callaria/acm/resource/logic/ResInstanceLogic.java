/*
 * Stores and looks up resource instances with iBatis statements in the acm.resource namespace. All
 * reads run the one queryInstances statement through query, and each public method only chooses
 * which keys go into the parameter map. A new instance gets its original domain filled in before
 * the insert and is linked to the domain through DomainResLogic afterwards.
 */
package com.callaria.acm.resource.logic;

import com.callaria.acm.common.AcmDataAccess;
import com.callaria.acm.resource.entity.ResourceInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.orm.ibatis.SqlMapClientTemplate;

/**
 * 资源实例（表 acm_resource_instance，iBatis 命名空间 acm.resource）
 */
public class ResInstanceLogic {
	private static final String NAMESPACE = "acm.resource.";

	/**
	 * 登记资源实例并关联到域；originalDomain 为空时记为该域
	 * @return 新资源的ID
	 */
	public long addResInstance(ResourceInstance res, String domainId) {
		// An empty or null originalDomain takes domainId before the insert, so the stored row
		// carries it; if domainId is also null the value stays null.
		if (res.getOriginalDomain() == null || res.getOriginalDomain().length() == 0)
			res.setOriginalDomain(domainId);
		// The insert must return the generated key as a Long, which the domain link below needs.
		long id = ((Long) template().insert(NAMESPACE + "insertInstance", res)).longValue();
		res.setId(id);
		if (domainId != null)
			ResourceLogicManager.getInstance().getDomainResLogic().addResourceToDomain(id, domainId);
		return id;
	}

	public void updateResInstance(ResourceInstance res) {
		template().update(NAMESPACE + "updateInstance", res);
	}

	/** 删除资源实例及它的域关联和访问控制项 */
	public void deleteResInstance(long id) {
		// Access entries and domain links go before the instance row, so a failure partway leaves
		// the instance row in place.
		template().delete(NAMESPACE + "deleteResourceAcl", id);
		template().delete(NAMESPACE + "deleteResourceDomains", id);
		template().delete(NAMESPACE + "deleteInstance", id);
	}

	public ResourceInstance getResInstanceById(long id) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		List<ResourceInstance> list = query(param);
		return list.isEmpty() ? null : list.get(0);
	}

	/** @return 指定资源类别中该业务对象的资源实例，没有时为 null */
	public ResourceInstance getResInstanceByBizId(String resClassId, String bizId) {
		// If either key is missing, the method returns null without querying instead of matching
		// on one key alone.
		if (resClassId == null || bizId == null)
			return null;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("resourceClassId", resClassId);
		param.put("bizId", bizId);
		List<ResourceInstance> list = query(param);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 按条件（resourceClassId、bizId、name 模糊、parentId 非0时、originalDomain）查询资源实例
	 * @param domainId 不为 null 时只返回关联到该域的实例
	 */
	public List<ResourceInstance> queryResInstances(String domainId, ResourceInstance cond) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("domainId", domainId);
		if (cond != null) {
			param.put("resourceClassId", cond.getResourceClassId());
			param.put("bizId", cond.getBizId());
			param.put("name", cond.getName());
			param.put("originalDomain", cond.getOriginalDomain());
			// A parentId of 0 means no parent filter, because 0 is the value an unset numeric
			// field holds in the condition.
			if (cond.getParentId() != 0)
				param.put("parentId", cond.getParentId());
		}
		return query(param);
	}

	/** @return 关联到域、没有上级的指定类别资源实例 */
	public List<ResourceInstance> getRootResInstancesByDomain(String domainId, String resClassId) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("domainId", domainId);
		param.put("resourceClassId", resClassId);
		param.put("rootOnly", Boolean.TRUE);
		return query(param);
	}

	@SuppressWarnings("unchecked")
	private List<ResourceInstance> query(Map<String, Object> param) {
		return template().queryForList(NAMESPACE + "queryInstances", param);
	}

	private SqlMapClientTemplate template() {
		return AcmDataAccess.getTemplate();
	}
}
