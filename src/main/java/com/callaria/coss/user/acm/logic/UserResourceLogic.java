package com.callaria.coss.user.acm.logic;

import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

/**
 * Queries the resource instances a user may access inside one management domain.
 */
public interface UserResourceLogic {

	/**
	 * 返回指定用户在指定管理域可访问的指定条件的资源实例列表
	 * @param userId 指定用户ID
	 * @param domainId 指定管理域ID
	 * @param condition 指定过滤条件
	 * @param pageInfo 分页对象，传递null表示不需要分页
	 * @return 资源实例列表，未找到则返回空列表
	 */
	List<ResourceInstance> queryUserResourceInstances(
			String userId, String domainId, ResourceInstance condition,
			PageInfoWrapper pageInfo);
	
}
