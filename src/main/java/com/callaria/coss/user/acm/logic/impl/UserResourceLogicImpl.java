/*
 * Returns the resource instances a user may access in a domain. It short-circuits to an empty list
 * when the user or domain is missing, and defaults to no paging when no page info is given.
 */
package com.callaria.coss.user.acm.logic.impl;

import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.dao.UserResourceDao;
import com.callaria.coss.user.acm.logic.UserResourceLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class UserResourceLogicImpl implements UserResourceLogic {
	private UserResourceDao userResourceDao;
	
	public List<ResourceInstance> queryUserResourceInstances(
			String userId, String domainId, ResourceInstance condition,
			PageInfoWrapper pageInfo) {
		// Both IDs must be non-empty; otherwise an immutable empty list is returned without
		// calling the DAO.
		if(StringUtils.isEmpty(userId) || StringUtils.isEmpty(domainId))
			return Collections.emptyList();
		if(pageInfo == null)
			pageInfo = PageInfoWrapper.DEF_NONE_PAGED;
		List<ResourceInstance> list = userResourceDao.queryUserResourceInstances(userId, domainId, condition, pageInfo);
		// The DAO rows are copied into a new ArrayList, so the caller receives a list it can
		// modify.
		List<ResourceInstance> result = new ArrayList<ResourceInstance>();
		for(ResourceInstance res : list){
			result.add(res);
		}
		return result;
	}

	public void setUserResourceDao(UserResourceDao userResourceDao) {
		this.userResourceDao = userResourceDao;
	}
}
