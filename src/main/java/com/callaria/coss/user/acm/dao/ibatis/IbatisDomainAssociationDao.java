/*
 * Stores and reads domain associations by handing a DomainAssociation to the iBATIS statements
 * add, delete and select under the itil.acm.domainAsso. namespace. Delete returns without touching
 * the database when it is given null, and select never passes null down to its statement.
 */
package com.callaria.coss.user.acm.dao.ibatis;

import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.coss.user.acm.dao.DomainAssociationDao;
import com.callaria.coss.user.acm.entity.DomainAssociation;

import java.util.List;

public class IbatisDomainAssociationDao extends PagedSqlMapClientDaoSupport implements DomainAssociationDao {

	private static final String NAMESPACE = "itil.acm.domainAsso.";
	
	@Override
	public void addDomainAssociation(DomainAssociation domainAsso) {
		this.getSqlMapClientTemplate().insert(NAMESPACE+"add", domainAsso);
	}

	@Override
	public void deleteDomainAssociation(DomainAssociation domainAsso) {
		if(domainAsso == null)
			return;
		// All three keys must be present, so a partly filled object never reaches the delete
		// statement and the call simply does nothing.
		if(domainAsso.getDomainId() == null 
				|| domainAsso.getObjectId() == null || domainAsso.getType() == null)
			return;
		this.getSqlMapClientTemplate().delete(NAMESPACE+"delete", domainAsso);
		
	}

	@Override
	public List<DomainAssociation> selectDomainAssociation(
			DomainAssociation domainAsso) {
		// Substituting an empty object gives the select statement a parameter object instead of
		// null.
		if(domainAsso == null)
			domainAsso = new DomainAssociation();
		return this.getSqlMapClientTemplate().queryForList(NAMESPACE+"select", domainAsso);
	}

}
