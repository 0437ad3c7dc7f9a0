package com.callaria.acm.domain.service;

import com.callaria.acm.domain.entity.Domain;

/**
 * 管理域服务
 */
public interface DomainService {
	/** @return 域，不存在时为 null */
	Domain getById(String domainId);

	/** @return 会话所在的域，会话不存在时为 null */
	Domain getDomainBySession(String sessionId);

	/** @return 直接下级域 */
	Domain[] getSubDomains(String parentDomainId);

	/** @param condition 为 null 时返回全部域 */
	Domain[] queryDomain(Domain condition);
}
