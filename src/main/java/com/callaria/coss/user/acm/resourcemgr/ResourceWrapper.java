/*
 * Wraps any resource object so a page can show it, and offers two lookups into the resource
 * facade. A business id plus a resource class id resolves to a resource instance id, and that id
 * resolves to the domains linked to the resource.
 */
package com.callaria.coss.user.acm.resourcemgr;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.coss.user.acm.ResServiceProvider;

import java.util.Collections;
import java.util.List;

/**
 * 任何资源的包装类，供页面使用！
 */
public class ResourceWrapper {
	private Object target;
	
	public ResourceWrapper(Object target) {
		this.target = target;
	}

	/**
	 * 通过业务id及资源类型的id获取资源id
	 * @param bizId 业务id
	 * @param resClassId 资源classId
	 * @return 资源id，资源不存在时为null
	 */
	public String getResourceId(String bizId, String resClassId) {
		ResourceInstance res = ResServiceProvider.getInstance().getResFacade().
			getResourceInstanceByBizId(resClassId, bizId);

		// The numeric id is returned as a string, which getAssociatedDomains parses back with
		// Long.parseLong.
		return res == null ? null : String.valueOf(res.getId());
	}
	
	/**
	 * 获取资源对应的域
	 * @param bizId 业务id
	 * @param resClassId 资源classId
	 * @return 资源对应的域列表，资源不存在时为空列表
	 */
	public List<Domain> getAssociatedDomains(String bizId, String resClassId) {
		String resId = getResourceId(bizId, resClassId);
		// A missing resource gives an immutable empty list instead of null.
		if (resId == null)
			return Collections.emptyList();
		
		return ResServiceProvider.getInstance().getResFacade().
			getDomainsByResource(Long.parseLong(resId));
	}
	
	public Object getTarget() {
		return target;
	}
}
