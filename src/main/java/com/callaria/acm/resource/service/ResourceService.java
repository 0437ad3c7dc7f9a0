/*
 * Declares the resource operations other code calls: adding, changing, deleting and finding
 * resource instances and groups, linking instances to domains, and listing instances by domain.
 * Lists come back as arrays, and lookups by ID return a single object.
 */
package com.callaria.acm.resource.service;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.acm.resource.entity.ResourceInstance;

/**
 * 资源服务：资源实例、资源组及它们与域的关联
 */
public interface ResourceService {
	/** @return 新资源实例的ID */
	long addResourceInstance(ResourceInstance res, String domainId);

	void updateResourceInstance(ResourceInstance res);

	void deleteResourceInstanceById(long resId);

	ResourceInstance getResourceInstanceById(long resId);

	/** @return 资源实例，没有登记时为 null */
	ResourceInstance getResourceInstanceByBizId(String resClassId, String bizId);

	/** @return 新建了关联时为 true，已关联时为 false */
	boolean addResourceInstanceToDomain(long resId, String domainId);

	/**
	 * Returns every domain the resource is linked to, as an array.
	 */
	Domain[] getDomainsByResource(long resId);

	/** @return 关联到域且符合条件的资源实例 */
	ResourceInstance[] getResInstancesByDomain(String domainId, ResourceInstance condition);

	/** @return 关联到域、没有上级的指定类别资源实例 */
	ResourceInstance[] getRootResInstancesByDomain(String domainId, String resClassId);

	/** @return 符合条件的资源实例（不论域）；条件的资源类别为空时为空数组 */
	ResourceInstance[] queryResInstances(ResourceInstance condition);

	/** @return 新资源组的ID */
	long addResourceGroup(ResourceGroup group, String domainId);

	void updateResourceGroup(ResourceGroup group);

	void deleteResourceGroupById(long groupId);

	ResourceGroup getResourceGroupById(long groupId);
}
