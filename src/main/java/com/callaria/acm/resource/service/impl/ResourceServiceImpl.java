/*
 * Implements ResourceService by forwarding each call to the logic objects from the
 * ResourceLogicManager singleton and turning the returned lists into arrays. It fetches those
 * objects anew on every call. Its only logic of its own is the guard in queryResInstances and the
 * list-to-array conversions.
 */
package com.callaria.acm.resource.service.impl;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.acm.resource.logic.ResGroupLogic;
import com.callaria.acm.resource.logic.ResInstanceLogic;
import com.callaria.acm.resource.logic.ResourceLogicManager;
import com.callaria.acm.resource.service.ResourceService;

import java.util.List;

public class ResourceServiceImpl implements ResourceService {

	public long addResourceInstance(ResourceInstance res, String domainId) {
		return instances().addResInstance(res, domainId);
	}

	public void updateResourceInstance(ResourceInstance res) {
		instances().updateResInstance(res);
	}

	public void deleteResourceInstanceById(long resId) {
		instances().deleteResInstance(resId);
	}

	public ResourceInstance getResourceInstanceById(long resId) {
		return instances().getResInstanceById(resId);
	}

	public ResourceInstance getResourceInstanceByBizId(String resClassId, String bizId) {
		return instances().getResInstanceByBizId(resClassId, bizId);
	}

	public boolean addResourceInstanceToDomain(long resId, String domainId) {
		// Goes straight to DomainResLogic; this class makes no check that the instance exists.
		return ResourceLogicManager.getInstance().getDomainResLogic().addResourceToDomain(resId, domainId);
	}

	public Domain[] getDomainsByResource(long resId) {
		List<Domain> list = ResourceLogicManager.getInstance().getDomainResLogic().getDomainsByResource(resId);
		// Sizing the array to the list lets toArray fill it in place instead of allocating
		// another.
		return list.toArray(new Domain[list.size()]);
	}

	public ResourceInstance[] getResInstancesByDomain(String domainId, ResourceInstance condition) {
		return toArray(instances().queryResInstances(domainId, condition));
	}

	public ResourceInstance[] getRootResInstancesByDomain(String domainId, String resClassId) {
		return toArray(instances().getRootResInstancesByDomain(domainId, resClassId));
	}

	/** 条件的资源类别为空时返回空数组 */
	public ResourceInstance[] queryResInstances(ResourceInstance condition) {
		// A null condition, or one without a resource class, returns an empty array without
		// querying, so this method never lists instances of every class at once.
		if (condition == null || condition.getResourceClassId() == null)
			return new ResourceInstance[0];
		// A null domainId drops the domain filter, so matches come from all domains.
		return toArray(instances().queryResInstances(null, condition));
	}

	public long addResourceGroup(ResourceGroup group, String domainId) {
		return groups().addResGroup(group, domainId);
	}

	public void updateResourceGroup(ResourceGroup group) {
		groups().updateResGroup(group);
	}

	public void deleteResourceGroupById(long groupId) {
		groups().deleteResGroup(groupId);
	}

	public ResourceGroup getResourceGroupById(long groupId) {
		return groups().getResGroupById(groupId);
	}

	private ResourceInstance[] toArray(List<ResourceInstance> list) {
		return list.toArray(new ResourceInstance[list.size()]);
	}

	private ResInstanceLogic instances() {
		return ResourceLogicManager.getInstance().getResInstanceLogic();
	}

	private ResGroupLogic groups() {
		return ResourceLogicManager.getInstance().getResGroupLogic();
	}
}
