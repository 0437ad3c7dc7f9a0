package com.callaria.coss.user.acm.facade;

import com.callaria.acm.domain.entity.Domain;

/**
 * Facade over ACM domains, for counting, listing and looking them up by id or domain session.
 */
public interface DomainFacade {

	/**
	 * 查询符合条件的域数量
	 * @param condition 该参数为空是获取全部域数量
	 * @return
	 */
	public int queryDomainNum(Domain condition);

	/**
	 * 获取指定域的子域
	 * @param parentDomainId
	 * @return
	 */
	public Domain[] getSubDomains(String parentDomainId);
	
	/**
	 * 根据域ID获取域
	 * @param domainId
	 * @return
	 */
	public Domain getById(String domainId);

	/**
	 * 根据域会话ID获取域
	 * @param domainSessioId
	 * @return
	 */
	public Domain getDomainBySession(String domainSessioId);

	/**
	 * @return 返回所有域
	 */
	public Domain[] getAllDomains();
}
