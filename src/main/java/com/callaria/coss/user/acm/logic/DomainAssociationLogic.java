/*
 * Contract for the logic layer that stores and queries links between resources and management
 * domains, each identified by domain id, resource id and resource type, plus lookups of a domain
 * by id, of all domains and of the root domain.
 */
package com.callaria.coss.user.acm.logic;

import com.callaria.acm.domain.entity.Domain;
import com.callaria.coss.user.acm.entity.DomainAssociation;

import java.util.List;

/**
 * @file com.callaria.coss.user.acm.logic.DomainAssociationLogic.java
 * @description 该文件的功能描述 ----
 *    资源与管理域的关联关系逻辑层接口
 */
public interface DomainAssociationLogic {

    void addDomainAssociation(DomainAssociation domainAsso);
    
    void deleteDomainAssociation(DomainAssociation domainAsso);

    DomainAssociation getDomainAssociation(String domainId,String resourceId,String resourceType);

    List<DomainAssociation> queryDomainAssociations(DomainAssociation queryDomainAsso);

    Domain getDomainById(String id);
    
    List<Domain> getAllDomains();
    
    Domain getRootDomain();

}
