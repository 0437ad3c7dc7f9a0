package com.callaria.coss.user.acm.dao;

import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

/**
 * 用户资源查询接口
 */
public interface UserResourceDao {
	/**
	 * 获取用户资源实例
	 * @param userId
	 * @param domainId
	 * @param resourceInstance
	 * @param pageInfo
	 * @return
	 */
	List<ResourceInstance> queryUserResourceInstances(String userId,
			String domainId, ResourceInstance resourceInstance,PageInfoWrapper pageInfo);

	/**
	 * 查找没有关联到领域的资源组
	 * @return
	 */
	List<ResourceGroup> queryResGrpsNotReferToDomain();

}
