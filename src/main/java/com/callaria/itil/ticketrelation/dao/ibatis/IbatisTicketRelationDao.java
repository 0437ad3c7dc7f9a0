/*
 * Stores ticket relations through the ticketRelation iBATIS namespace. Three of the lookups share
 * the one selectRelation statement and differ only in which fields of the TicketRelation parameter
 * are filled, so what each returns depends on those fields.
 */
package com.callaria.itil.ticketrelation.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.itil.ticketrelation.bean.TicketRelation;
import com.callaria.itil.ticketrelation.bean.impl.TicketRelationBean;
import com.callaria.itil.ticketrelation.dao.TicketRelationDao;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisTicketRelationDao extends SqlMapClientDaoSupport implements TicketRelationDao {

	public int deleteRelation(TicketRelation relation) {
		return getSqlMapClientTemplate().delete("ticketRelation.delete", relation);
	}

	public void insertRelation(TicketRelation relation) {
		// Only a null id gets a generated UUID, and an empty string is kept as it is, whereas
		// IbatisProcCIRelateDao also replaces empty ids.
		if (relation.getId() == null) {
			relation.setId(UUID.getUUID());
		}
		getSqlMapClientTemplate().insert("ticketRelation.insert", relation);
	}

	public List<TicketRelation> selectRelations(String mainId, String typ) {
		TicketRelationBean trb = new TicketRelationBean();
		trb.setMainId(mainId);
		// The type is copied only when it is non-null and non-empty, so getRelations(mainId, "")
		// queries by mainId alone, the same as passing null.
		if ((typ != null) && !"".equals(typ)) {
			trb.setTyp(typ);
		}

		return getSqlMapClientTemplate().queryForList("ticketRelation.selectRelation", trb);
	}
	
	public List<TicketRelation> selectRelationsByEntity(TicketRelation tr) {
		// The caller's own bean is the filter, so every field set on it feeds the shared
		// selectRelation statement.
		return getSqlMapClientTemplate().queryForList("ticketRelation.selectRelation", tr);
	}

	/**
	 * The relations in which the ticket is the right value (childId), through the same select.
	 */
	public List<TicketRelation> selectReverseRelation(String id) {
		TicketRelationBean trb = new TicketRelationBean();
		trb.setChildId(id);
		return getSqlMapClientTemplate().queryForList("ticketRelation.selectRelation", trb);
	}

}
