/*
 * Reads domains through the shared template: lookups by id, a filtered query that also serves root
 * and child listings, and a per-user listing. The root and child methods build a condition Domain
 * and pass it to the private query, which turns its fields into a parameter map.
 */
package com.callaria.acm.domain.logic;

import com.callaria.acm.common.AcmDataAccess;
import com.callaria.acm.domain.entity.Domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理域的查询（表 acm_domain，iBatis 命名空间 acm.domain）
 */
public class DomainLogic {
	private static final String NAMESPACE = "acm.domain.";

	/** @return 域，不存在或 id 为 null 时为 null */
	public Domain getDomainById(String id) {
		if (id == null)
			return null;
		return (Domain) AcmDataAccess.getTemplate().queryForObject(NAMESPACE + "getById", id);
	}

	/** @return 没有上级的域（根域），没有时为 null */
	public Domain getRootDomain() {
		// An empty condition with rootOnly set; if several domains match, the first row returned
		// is taken.
		List<Domain> roots = queryDomains(new Domain(), true);
		return roots.isEmpty() ? null : roots.get(0);
	}

	/**
	 * @param recursive 为真时返回所有下级（深度优先，先父后子），否则只返回直接下级
	 */
	public List<Domain> getChildrenDomains(String parentId, boolean recursive) {
		Domain cond = new Domain();
		cond.setParentId(parentId);
		List<Domain> children = queryDomains(cond, false);
		if (!recursive)
			return children;
		List<Domain> all = new ArrayList<Domain>();
		// Pre-order: with children A and B and A1 under A, the result is A, A1, B; each domain
		// visited costs one query, and parent links must form a tree or the recursion never ends.
		for (Domain child : children) {
			all.add(child);
			all.addAll(getChildrenDomains(child.getId(), true));
		}
		return all;
	}

	/**
	 * 按条件（id、name 模糊、parentId）查询域，cond 为 null 时返回全部域
	 */
	public List<Domain> queryDomains(Domain cond) {
		return queryDomains(cond == null ? new Domain() : cond, false);
	}

	@SuppressWarnings("unchecked")
	private List<Domain> queryDomains(Domain cond, boolean rootOnly) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", cond.getId());
		param.put("name", cond.getName());
		param.put("parentId", cond.getParentId());
		if (rootOnly)
			param.put("rootOnly", Boolean.TRUE);
		return AcmDataAccess.getTemplate().queryForList(NAMESPACE + "query", param);
	}

	/** @return 用户所属的域，根域在前，其余按层次和排序 */
	@SuppressWarnings("unchecked")
	public List<Domain> getDomainsByUser(String userId) {
		return AcmDataAccess.getTemplate().queryForList(NAMESPACE + "getByUser", userId);
	}
}
