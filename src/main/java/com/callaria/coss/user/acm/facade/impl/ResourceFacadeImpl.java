/*
 * Exposes resource-instance and resource-group operations by delegating most calls to a
 * ResourceServiceImpl built in the constructor. A few group queries go to the group logic of the
 * ResourceLogicManager singleton, and one query goes to an injected UserResourceDao. When adding
 * instances and groups, the target domain comes from the current application context if none is
 * given. Arrays returned by the service are handed back as lists. The DAO must be set through its
 * setter before getResGrpsNotReferToDomain is called, since nothing else assigns it.
 */
package com.callaria.coss.user.acm.facade.impl;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.acm.resource.logic.ResourceLogicManager;
import com.callaria.acm.resource.service.ResourceService;
import com.callaria.acm.resource.service.impl.ResourceServiceImpl;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.dao.UserResourceDao;
import com.callaria.coss.user.acm.facade.ResourceFacade;
import com.callaria.itil.common.AppContextMgr;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ResourceFacadeImpl implements ResourceFacade {
	/**
	 * Created by the constructor, so each facade instance holds its own ResourceServiceImpl.
	 */
	private ResourceService resService;

	private UserResourceDao userResourceDao;

	public ResourceFacadeImpl() {
		resService = new ResourceServiceImpl();
	}

	/**
	 * 添加资源实例。
	 * 如果resInstance的originalDomain属性为空字符串或null，则设置为当前登录域。否则就添加到originalDomain所指定的域中去。
	 * 设置为当前登录域时，没有创建人的资源以当前用户为创建人。
	 */
	public long addResourceInstance(ResourceInstance resourceInstance) {
		// An explicit original domain takes precedence, and the creator is filled in only on the
		// fallback path, so a resource sent to a named domain keeps whatever creator it was given.
		String currDomainId = resourceInstance.getOriginalDomain();
		if (StringUtils.isEmpty(currDomainId)) {
			currDomainId = AppContextMgr.getCurrentDomainId();
			// registered by the signed-in user's action (a business code, a business module): ACM holds him as its creator
			if (StringUtils.isEmpty(resourceInstance.getCreator()) && AppContextMgr.getCurrentUser() != null)
				resourceInstance.setCreator(AppContextMgr.getCurrentUser().getId());
		}

		return resService.addResourceInstance(resourceInstance, currDomainId);
	}

	public boolean addResourceInstanceToDomain(long resourceInstanceId,
			String domainId) {
		return resService.addResourceInstanceToDomain(resourceInstanceId,
				domainId);
	}

	public void deleteResourceInstanceById(long resInstanceId) {
		resService.deleteResourceInstanceById(resInstanceId);
	}

	public ResourceInstance getResourceInstanceByBizId(String resourceClassId,
			String bizId) {
		return resService.getResourceInstanceByBizId(resourceClassId, bizId);
	}

	public ResourceInstance getResourceInstanceById(long resInstanceId) {
		return resService.getResourceInstanceById(resInstanceId);
	}

	public void updateResourceInstance(ResourceInstance resourceInstance) {
		resService.updateResourceInstance(resourceInstance);
	}

	public List<Domain> getDomainsByResource(long resInstanceId) {
		com.callaria.acm.domain.entity.Domain[] domains = resService
				.getDomainsByResource(resInstanceId);

		// A null array and an empty array both become an immutable empty list; otherwise the
		// result is a fixed-size view backed by the service's array.
		return domains == null || domains.length == 0 ? Collections
				.<Domain> emptyList() : Arrays.asList(domains);
	}

	public long addResourceGroup(ResourceGroup resGroup) {
		// The group always goes into the current domain, and an empty or null id falls back to the
		// literal "rootDomain".
		String currDomainId = AppContextMgr.getCurrentDomain().getId();
		if (StringUtils.isEmpty(currDomainId))
			currDomainId = "rootDomain";

		return resService.addResourceGroup(resGroup, currDomainId);
	}

	public List<ResourceGroup> getResGroupsByDomain(String domainId,
			ResourceGroup resGrp, PageInfoWrapper pageInfo) {
		return ResourceLogicManager.getInstance().getResGroupLogic()
				.getResGroupsByDomain(domainId, resGrp, pageInfo);
	}

	public List<ResourceGroup> getChildrenResGroups(long parentId,
			boolean recursive) {
		return ResourceLogicManager.getInstance().getResGroupLogic()
				.getChildrenResGroups(parentId, recursive);
	}

	public ResourceGroup getResourceGroupById(long id) {
		return resService.getResourceGroupById(id);
	}

	public ResourceGroup queryResGroup(String condition) {
		// A group carrying only the condition serves as the query template; just the first match
		// is returned, or null when the logic returns null or no groups.
		ResourceGroup grpCond = new ResourceGroup();
		grpCond.setCondition(condition);
		List<ResourceGroup> resGroups = ResourceLogicManager.getInstance()
				.getResGroupLogic().queryResGroups(grpCond);
		if (resGroups != null && resGroups.size() > 0)
			return resGroups.get(0);
		else
			return null;
	}

	public List<ResourceInstance> getResInstancesByDomain(String domainId,
			ResourceInstance condition) {
		ResourceInstance[] resourceInstances = resService
				.getResInstancesByDomain(domainId, condition);

		// Fixed-size list view over the returned array; add or remove on it throws
		// UnsupportedOperationException.
		return Arrays.asList(resourceInstances);
	}

	public List<ResourceInstance> getRootResInstancesByDomain(String domainId,
			String resClassId) {
		ResourceInstance[] resourceInstances = resService
				.getRootResInstancesByDomain(domainId, resClassId);

		return Arrays.asList(resourceInstances);
	}

	public List<ResourceInstance> queryResInstances(ResourceInstance condition) {
		ResourceInstance[] resourceInstances = resService
				.queryResInstances(condition);

		return Arrays.asList(resourceInstances);
	}

	public void deleteResourceGroupById(long id) {
		resService.deleteResourceGroupById(id);
	}

	public void updateResourceGroup(ResourceGroup resourceGroup) {
		resService.updateResourceGroup(resourceGroup);
	}

	public List<ResourceGroup> getResGrpsNotReferToDomain() {
		// Relies on userResourceDao having been set via setUserResourceDao.
		return userResourceDao.queryResGrpsNotReferToDomain();
	}

	/**
	 * Setter injection point for the DAO, which is read only by getResGrpsNotReferToDomain.
	 */
	public void setUserResourceDao(UserResourceDao userResourceDao) {
		this.userResourceDao = userResourceDao;
	}
}
