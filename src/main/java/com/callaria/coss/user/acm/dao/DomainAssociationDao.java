/*
 * Declares adding, deleting and selecting domain association records, each taking a
 * DomainAssociation as the value or the filter.
 */
package com.callaria.coss.user.acm.dao;

import com.callaria.coss.user.acm.entity.DomainAssociation;

import java.util.List;

public interface DomainAssociationDao {
	public void addDomainAssociation(DomainAssociation domainAsso);
	
	/**
	 * 删除领域关联，如果domainId、objectId或type为null，删除不了关联数据
	 */
	public void deleteDomainAssociation(DomainAssociation domainAsso);
	
	public List<DomainAssociation>  selectDomainAssociation(DomainAssociation domainAsso);
}
