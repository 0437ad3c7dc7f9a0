package com.callaria.coss.user.acm.dao;

import com.callaria.coss.user.acm.entity.ResDomainMap;

import java.util.List;

/**
 * 资源与域的映射<br>
 */
public interface ResDomainMapDao {
	/**
	 * 把某个资源加入到某个域的 map 关系中
	 * @param resDomainMap
	 */
	public void addResToDomain(ResDomainMap resDomainMap);
	
	/**
	 * 把某个资源从域中删除
	 * @param resDomainMap
	 */
	public void deleteResFromDomain(ResDomainMap resDomainMap);
	
	/**
	 * 根据条件查询某个资源所关联的域 <br>
	 * @param ResDomainMap
	 * @return List<ResDomainMap>
	 */
	public List<ResDomainMap> queryResDomainMapsByCondition(ResDomainMap ResDomainMap);
	
	/**
	 * 根据资源 id 查询域 id 列表 <br>
	 * resId 为空则返回空列表 
	 * @param resId
	 * @return List<String>
	 */
	public List<String> queryDomainIdByResId(String resId);
	
	/**
	 * 根据资源 id 数组查询资源与域的映射列表 <br>
	 * resIds 为空则返回空列表
	 * @param resIds
	 * @return List<ResDomainMap>
	 */
	public List<ResDomainMap> queryDomainIdByResIds(String[] resIds);
	
}
