package com.callaria.coss.user.acm.facade;

import com.callaria.cmdb.api.data.Instance;
import com.callaria.coss.user.acm.entity.DomainView;
import com.callaria.coss.user.acm.entity.ResDomainMap;

import java.util.List;
import java.util.Map;

/**
 * 应用资源和ACM域之间的关联关系互相添加删除的接口
 *
 */
public interface ResourceDomainFacade {

	/**
	 * 更新resid集合和ACM域ID集合的关联关系
	 * @param resIds resId集合
	 * @param domainIds ACM域ID集合
	 * @param deleteCreateRes (true)一并删除以创建关系添加了的资源, (false)只将资源从域中删除不删除资源
	 */
	void updateAssociation(String[] resIds, String[] domainIds,boolean deleteCreateRes);
	
	/**
	 * 更新指定资源ID和指定ACM域的关联关系.
	 * @param resId 不能为null
	 * @param domainIds 将指定资源对指定的域进行连接，不能为null
	 * @param deleteCreateRes （true）一并删除以创建关系添加了的资源, (false)只将资源从域中删除不删除资源
	 */
	void updateAssociation(String resId, String[] domainIds,boolean deleteCreateRes);

	/**
	 * 对指定ID的资源执行添加到域操作
	 * @param resId 不能为null
	 * @param domainId 表示目标域.为null是表示当前域
	 * @param createRes 
	 */
	void addAssociation(String resId, String domainId, boolean createRes);

	/**
	 * 将以指定资源ID创建的关联关系对指定的域进行关系断定
	 * @param resId
	 * @param domainId 为空将指定资源从当前域删除
	 * @param deleteCreateRes 是否将关联对应的关联管理的资源一并删除
	 */
	void removeAssociation(String resId, String domainId,boolean deleteCreateRes);

	/**
	 * 根据条件查询指定的资源ID和指定的ACM域ID建立的关联关系,都为空将返回全部关联
	 * @param resId 指定资源ID
	 * @param domainId 指定ACM域ID
	 * @param createRes 是否以创建资源关联方式创建的关联
	 * @return
	 */
	List<ResDomainMap> queryAssociations(String resId,String domainId,Boolean createRes);
	
	/**
	 * 根据指定资源ID获取和域ID的关联关系
	 * @param resId 都为空，将返回全部域
	 * @param createRes 是否以创建资源关联方式创建的关联
	 * @return
	 */
	public List<DomainView> queryDomains(String resId,Boolean createRes);
	
	/**
	 * 按模板查询当前域下的资源
	 * @param properties templet或templet.id必填，page.size和page.start为选填
	 * @return
	 */
	public List<Instance> queryResources(Map properties);
}
