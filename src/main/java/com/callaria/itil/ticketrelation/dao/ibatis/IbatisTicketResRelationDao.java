/*
 * Stores the links between tickets and resources through the ticketResRelation iBATIS statements,
 * with each method a single template call on the Spring-managed SqlMapClient.
 */
package com.callaria.itil.ticketrelation.dao.ibatis;

import com.callaria.itil.ticketrelation.bean.TicketResRelation;
import com.callaria.itil.ticketrelation.dao.TicketResRelationDao;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisTicketResRelationDao extends SqlMapClientDaoSupport implements TicketResRelationDao {
	public void insertResRelation(TicketResRelation resRelation) {
		getSqlMapClientTemplate().insert("ticketResRelation.insert", resRelation);
	}

	public List<TicketResRelation> selectResRelations(String id) {
		return getSqlMapClientTemplate().queryForList("ticketResRelation.selectResRelation", id);
	}

	/**
	 * Looks rows up from the resource side by resource id, using a different statement from
	 * selectResRelations.
	 */
	public List<TicketResRelation> selectResReverseRelations(String resId) {
		return getSqlMapClientTemplate().queryForList("ticketResRelation.selectResReverseRelation", resId);
	}

	public int deleteResRelation(String id) {
		return getSqlMapClientTemplate().delete("ticketResRelation.delete", id);
	}

	/**
	 * Returns how many rows the per-ticket delete removed, which is zero when the ticket had no
	 * linked resources.
	 */
	public int deleteResRelationByTicketId(String ticketId) {
		return getSqlMapClientTemplate().delete("ticketResRelation.deleteByTicketId", ticketId);
	}
}
