package com.callaria.coss.user.acm.facade;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.acm.resource.entity.ResourceGroup;
import com.callaria.acm.resource.entity.ResourceInstance;
import com.callaria.component.pagination.PageInfoWrapper;

import java.util.List;

/**
 * Facade over ACM resource instances and resource groups; added instances and groups go to the
 * current domain by default.
 */
public interface ResourceFacade {

	/**
	 * 将资源和域关联
	 * @param resId
	 * @param domainId 如果为空，将自动添加到当前域
	 * @return
	 */
	public boolean addResourceInstanceToDomain(long resId,String domainId);
	
	/**
	 * 添加新的资源实例
	 * 默认会添加到当前域
	 * @param res
	 * @return
	 */
	public long addResourceInstance(ResourceInstance res);
	/**
	 * 根据资源ID来删除资源
	 * @param resId
	 */
	public void deleteResourceInstanceById(long resId);
	/**
	 * 更新资源实例
	 * @param resInst
	 */
	public void updateResourceInstance(ResourceInstance resInst);
	/**
	 * 根据业务资源ID来查询资源实例信息
	 * @param resClassId 
	 * @param bizId 
	 * @return
	 */
	public ResourceInstance getResourceInstanceByBizId(String resClassId, String bizId);
	
	/**
	 * 根据资源实例ID获取应用资源实例信息
	 * @param resId
	 * @return
	 */
	public ResourceInstance getResourceInstanceById(long resId);
	
	/**
	 * 根据业务资源ID来增加新的资源群组
	 * 默认会添加到当前域
	 * @param resGrp
	 * @return
	 */
	long addResourceGroup(ResourceGroup resGrp);

	/**
	 * 根据业务资源ID来更新资源群组信息
	 * @param resGrp
	 */
	void updateResourceGroup(ResourceGroup resGrp);

	/**
	 * 根据业务资源ID来删除资源群组
	 * @param resGrpId
	 */
	void deleteResourceGroupById(long resGrpId);

	/**
	 * 根据业务资源ID来获取资源群组的详细信息，如果没有指定需要该资源群组下的所有资源，
	 * 那么resInst为null，否则包含指定的所有资源组成员
	 * @param resGrpId
	 * @return
	 */
	public ResourceGroup getResourceGroupById(long resGrpId);
	
	/**
	 * 根据条件查询满足条件的资源组
	 * @param domainId
	 *            域ID
	 * @param cond
	 *            资源组信息,包含名称模糊查询
	 * @param pageInfo
	 *            分页信息，如无，传null
	 * @return
	 */
	public List<ResourceGroup> getResGroupsByDomain(String domainId,ResourceGroup cond,PageInfoWrapper pageInfo);

	/**
	 * 获取不属于任何域的资源组list
	 * @return
	 */
	public List<ResourceGroup> getResGrpsNotReferToDomain();
	
	/**
	 * 根据业务资源ID来获取一组子群组
	 * @param resGroupId
	 * @param recursive
	 * @return
	 */
	List<ResourceGroup> getChildrenResGroups(long resGroupId, boolean recursive);
	
	/**
	 * 根据业务资源ID来获取域清单
	 * @param resId
	 * @return
	 */
	List<Domain> getDomainsByResource(long resId);

	/**
	 * 根据名字字符串来获取模糊查询资源群组清单
	 * @param groupName
	 * @return
	 */
	public ResourceGroup queryResGroup(String groupName);

	/**
	 * 查询资源实例，为了兼容ACM旧接口做出
	 * @param cond ResourceInstance.resClassId为null时将返回空
	 * @return
	 */
	public List<ResourceInstance> queryResInstances(ResourceInstance cond);
	
	/**
	 * 根据名字字符串来获取模糊查询资源实例清单
	 * @param domainId
	 * @param conditon : 包含查询条件{总线资源类名；IP类型}
	 *         原conditon: 包含查询条件{资源类名(总线资源类名),bizId(总线资源id),name,1：总线id 0：业务id}
	 * @return
	 */
	public List<ResourceInstance> getResInstancesByDomain(String domainId, ResourceInstance conditon);
	
	/**
	 * 获取业务资源实例信息，没有上级的业务资源。为了兼容ACM旧接口做出
	 * @param domainId
	 * @param resClassId
	 * @return
	 */
	List<ResourceInstance> getRootResInstancesByDomain(String domainId,String resClassId);
}
