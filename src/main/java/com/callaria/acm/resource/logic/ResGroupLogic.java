/*
 * Stores and looks up resource groups with iBatis statements in the acm.resource namespace. Every
 * read goes through query, which runs the one queryGroups statement with a parameter map. Lookups
 * by ID, by parent, by domain and by condition differ only in the keys they put into that map. A
 * new group is linked to a domain through DomainResLogic, and getChildrenResGroups gathers
 * descendants by recursion.
 */
package com.callaria.acm.resource.logic;

import com.callaria.acm.common.AcmDataAccess;
import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.orm.ibatis.SqlMapClientTemplate;

/**
 * 资源组（表 acm_resource_group，iBatis 命名空间 acm.resource）
 */
public class ResGroupLogic {
	private static final String NAMESPACE = "acm.resource.";

	/**
	 * 新建资源组并关联到域
	 * @return 新资源组的ID
	 */
	public long addResGroup(ResourceGroup group, String domainId) {
		// The insert statement must return the generated key as a Long; the ID is written back to
		// the group and then used for the domain link.
		long id = ((Long) template().insert(NAMESPACE + "insertGroup", group)).longValue();
		group.setId(id);
		if (domainId != null)
			ResourceLogicManager.getInstance().getDomainResLogic().addResourceToDomain(id, domainId);
		return id;
	}

	public void updateResGroup(ResourceGroup group) {
		template().update(NAMESPACE + "updateGroup", group);
	}

	/** 删除资源组及它的域关联和访问控制项 */
	public void deleteResGroup(long id) {
		// Access entries and domain links are removed before the group row, so a failure partway
		// leaves the group row in place.
		template().delete(NAMESPACE + "deleteResourceAcl", id);
		template().delete(NAMESPACE + "deleteResourceDomains", id);
		template().delete(NAMESPACE + "deleteGroup", id);
	}

	public ResourceGroup getResGroupById(long id) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		List<ResourceGroup> list = query(param, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 按条件（condition 精确、name 模糊、resourceClassId）查询资源组 */
	public List<ResourceGroup> queryResGroups(ResourceGroup cond) {
		return query(groupParam(null, cond), null);
	}

	/** @param recursive 为真时返回所有层次的下级 */
	public List<ResourceGroup> getChildrenResGroups(long parentId, boolean recursive) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parentId", parentId);
		List<ResourceGroup> children = query(param, null);
		if (!recursive)
			return children;
		// Depth first: each child is followed by all of its descendants, so children A and B,
		// where A has A1, give A, A1, B.
		List<ResourceGroup> all = new ArrayList<ResourceGroup>();
		for (ResourceGroup child : children) {
			all.add(child);
			all.addAll(getChildrenResGroups(child.getId(), true));
		}
		return all;
	}

	/**
	 * 关联到域的资源组
	 * @param pageInfo 为 null 时不分页
	 */
	public List<ResourceGroup> getResGroupsByDomain(String domainId, ResourceGroup cond, PageInfoWrapper pageInfo) {
		return query(groupParam(domainId, cond), pageInfo);
	}

	private Map<String, Object> groupParam(String domainId, ResourceGroup cond) {
		Map<String, Object> param = new HashMap<String, Object>();
		// domainId is put even when null, so queryGroups sees the key with a null value; a null
		// cond adds no filter keys.
		param.put("domainId", domainId);
		if (cond != null) {
			param.put("name", cond.getName());
			param.put("condition", cond.getCondition());
			param.put("resourceClassId", cond.getResourceClassId());
		}
		return param;
	}

	@SuppressWarnings("unchecked")
	private List<ResourceGroup> query(Map<String, Object> param, PageInfoWrapper pageInfo) {
		if (pageInfo == null)
			return template().queryForList(NAMESPACE + "queryGroups", param);
		int pageSize = pageInfo.getPageSize();
		// getPageSize 把请求记在本线程上留给分页模板取走，这里不经分页模板，取走以免留给下一次查询
		PageInfoWrapper.takeAsked(pageSize);
		// The offset is page number times page size: curPage 2 with pageSize 10 skips 20 rows and
		// returns up to the next 10, and page 0 starts at the first row.
		return template().queryForList(NAMESPACE + "queryGroups", param, pageInfo.getCurPage() * pageSize, pageSize);
	}

	private SqlMapClientTemplate template() {
		return AcmDataAccess.getTemplate();
	}
}
