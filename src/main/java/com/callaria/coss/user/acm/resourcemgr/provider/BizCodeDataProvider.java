/*
 * Supplies resource values for a ResourceType backed by business codes. The type's id is mapped to
 * a business name, every BizCode matching that name is fetched, and each one is wrapped in a
 * ResourceWrapper. One class serves several types: each instance handles the single type passed to
 * its constructor. The condition and pageInfo arguments are not used, so all matching codes are
 * returned on every call.
 */
package com.callaria.coss.user.acm.resourcemgr.provider;

import com.callaria.component.bizcode.bean.BizCode;
import com.callaria.component.bizcode.bean.impl.BizCodeBean;
import com.callaria.component.bizcode.logic.BizCodeFacadeMgr;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.ResourceConstants.ResourceType;
import com.callaria.coss.user.acm.logic.BizCodeResourceClassMapping;
import com.callaria.coss.user.acm.resourcemgr.ResourceWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 对应BizCode得到资源的接口实现
 */
public class BizCodeDataProvider implements ResourceDataProvider {
	private ResourceType supportResourceType = null;
	
	public BizCodeDataProvider(ResourceType supportResourceType) {
		this.supportResourceType = supportResourceType;
	}
	
	/** 
	 * 得到所有值的列表
	 * @see ResourceDataProviderFactory
	 */
	public List<ResourceWrapper> getData(ResourceWrapper condition, PageInfoWrapper pageInfo) {
		String resClassId = getSupportResourceType().getId();
		
		String bussinessName = BizCodeResourceClassMapping.getInstance()
				.getBizCodeByResClassId(resClassId);
		
		// A probe bean with only the business name set is the template that getMatchedBizCodes
		// matches against.
		BizCodeBean biz = new BizCodeBean();
		biz.setDsBusinessName(bussinessName);
		List<BizCodeBean> rotaTimes = BizCodeFacadeMgr.getInstance()
			.getBizCodeFacade().getMatchedBizCodes(biz);
		
		// When nothing matches, the result is an immutable empty list, so callers must not add to
		// it.
		if (rotaTimes.isEmpty())
			return Collections.emptyList();
		
		List<ResourceWrapper> result = new ArrayList<ResourceWrapper>();
		for (BizCode rotaTime : rotaTimes) 
			result.add(new ResourceWrapper(rotaTime));
		
		return result;
	}

	/** 
	 * BizCode得到资源接口实现 支持值类型：知识类型、值班时间 
	 */
	public ResourceType getSupportResourceType() {
		return supportResourceType;
	}
}
