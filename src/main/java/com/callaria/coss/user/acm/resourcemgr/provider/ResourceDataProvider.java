package com.callaria.coss.user.acm.resourcemgr.provider;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.coss.user.acm.ResourceConstants.ResourceType;
import com.callaria.coss.user.acm.resourcemgr.ResourceWrapper;

import java.util.List;

/**
 * 资源值提供者接口，通过具体的ResourceType得到所对应类型的资源<br>
 * ResourceType与对应所有资源值限定查询条件的ResourceWrapper作为参数传递
 * @see ResourceWrapper
 */
public interface ResourceDataProvider {
	/**
	 * 通过ResourceType对象得到这些资源的值（时间或者其它自定义类型）列表
	 * @param condition 用于查询某资源条件值对象
	 * @param pageInfo  分页信息
	 */
	public List<ResourceWrapper> getData(ResourceWrapper condition, PageInfoWrapper pageInfo);
	
	/** @return 如果返回ResourceType对象，表示数据提供者可以从这种类型中得到可用资源 */
	public ResourceType getSupportResourceType();
}
