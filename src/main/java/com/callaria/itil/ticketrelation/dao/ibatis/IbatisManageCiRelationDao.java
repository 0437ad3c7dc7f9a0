/*
 * Stores and reads the links between a ticket and the resources it manages through iBATIS
 * statements in the ticketRelation namespace, using Spring's SqlMapClientTemplate and passing the
 * ManageCiRelation bean as the parameter object.
 */
package com.callaria.itil.ticketrelation.dao.ibatis;

import com.callaria.itil.ticketrelation.bean.ManageCiRelation;
import com.callaria.itil.ticketrelation.dao.ManageCiRelationDao;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisManageCiRelationDao extends SqlMapClientDaoSupport implements ManageCiRelationDao {

	public List getRelations(final ManageCiRelation manageCiRelation) {
		return getSqlMapClientTemplate().queryForList("ticketRelation.selectManageCiRelations", manageCiRelation);
	}

	public ManageCiRelation insertRelation(ManageCiRelation manageCiRelation) {
		getSqlMapClientTemplate().insert("ticketRelation.insertManageCiRelation", manageCiRelation);
		// Returns the argument itself rather than a reloaded row, and
		// ManageCiRelationFacadeImpl.relate hands this object straight back to its own caller.
		return manageCiRelation;
	}

	public int deleteRelation(final ManageCiRelation manageCiRelation) {
		return getSqlMapClientTemplate().delete("ticketRelation.deleteManageCiRelation", manageCiRelation);
	}

}
