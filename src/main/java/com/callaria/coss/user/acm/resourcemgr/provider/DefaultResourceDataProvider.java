/*
 * Fallback provider that the factory returns for a null or unregistered ResourceType. getData
 * always returns an immutable empty list, and getSupportResourceType returns null because it
 * supports no type.
 */
package com.callaria.coss.user.acm.resourcemgr.provider;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.ResourceConstants.ResourceType;
import com.callaria.coss.user.acm.resourcemgr.ResourceWrapper;

import java.util.Collections;
import java.util.List;

/**
 * 默认无法取到任何值的实现，不支持任何ResourceType！
 */
public class DefaultResourceDataProvider implements ResourceDataProvider {
	public List<ResourceWrapper> getData(ResourceWrapper condition, PageInfoWrapper pageInfo) {
		return Collections.emptyList();
	}

	public ResourceType getSupportResourceType() {
		return null;
	}

}
