/*
 * Supplies every business module as a resource value for ResourceType.BIZ_MODULE. listBizModules
 * is called with a newly built BizModuleImpl, and each module it returns is wrapped in a
 * ResourceWrapper. The facade must be injected through setBizModuleFacade before getData runs. The
 * condition and paging arguments are ignored.
 */
package com.callaria.coss.user.acm.resourcemgr.provider;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.ResourceConstants.ResourceType;
import com.callaria.coss.user.acm.resourcemgr.ResourceWrapper;
import com.callaria.dynabiz.bizmodule.entity.BizModule;
import com.callaria.dynabiz.bizmodule.entity.impl.BizModuleImpl;
import com.callaria.dynabiz.bizmodule.logic.BizModuleFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 对应BizModule得到资源的接口实现
 */
public class BizModuleDataProvider implements ResourceDataProvider {
	private BizModuleFacade bizModuleFacade;

	/** 
	 * 得到所有值的列表
	 * @see ResourceDataProviderFactory
	 */
	public List<ResourceWrapper> getData(ResourceWrapper condition, PageInfoWrapper pageInfo) {
		List<BizModule> list = bizModuleFacade.listBizModules(new BizModuleImpl());
		// Both a null and an empty answer from the facade give an immutable empty list.
		if (list == null || list.isEmpty())
			return Collections.emptyList();
		
		List<ResourceWrapper> result = new ArrayList<ResourceWrapper>();
		Iterator<BizModule> it = list.iterator();
		while (it.hasNext()) {
			result.add(new ResourceWrapper(it.next()));
		}
		
		return result;
	}

	/** 
	 * BizModule得到资源接口实现 支持值类型：业务模块 
	 */
	public ResourceType getSupportResourceType() {
		return ResourceType.BIZ_MODULE;
	}

	public void setBizModuleFacade(BizModuleFacade bizModuleFacade) {
		this.bizModuleFacade = bizModuleFacade;
	}
}
