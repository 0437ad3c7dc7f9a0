/*
 * Reads and writes the links between tickets and devices through the ticketDeviceRelation iBATIS
 * statements. Each method is a single template call that passes either the bean or a bare id
 * string as the parameter.
 */
package com.callaria.itil.ticketrelation.dao.ibatis;

import com.callaria.itil.ticketrelation.bean.TicketDeviceRelation;
import com.callaria.itil.ticketrelation.dao.TicketDeviceRelationDao;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisTicketDeviceRelationDao extends SqlMapClientDaoSupport implements TicketDeviceRelationDao {

	public void insertDeviceRelation(TicketDeviceRelation deviceRelatione) {
		getSqlMapClientTemplate().insert("ticketDeviceRelation.insert", deviceRelatione);
	}

	/**
	 * The id string is the whole parameter object, so the mapped select decides which column it
	 * matches, while selectDeviceReverseRelations runs a separate statement keyed by device id.
	 */
	public List<TicketDeviceRelation> selectDeviceRelations(String id) {
		return getSqlMapClientTemplate().queryForList("ticketDeviceRelation.selectDeviceRelation", id);
	}

	/**
	 * Returns the number of rows removed by the delete keyed by relation id, while
	 * deleteDeviceRelationByTicketId uses its own statement keyed by ticket id and may remove
	 * several rows.
	 */
	public int deleteDeviceRelation(String id) {
		return getSqlMapClientTemplate().delete("ticketDeviceRelation.delete", id);
	}

	public int deleteDeviceRelationByTicketId(String ticketId) {
		return getSqlMapClientTemplate().delete("ticketDeviceRelation.deleteByTicketId", ticketId);
	}

	public List<TicketDeviceRelation> selectDeviceReverseRelations(String deviceId) {
		return getSqlMapClientTemplate().queryForList("ticketDeviceRelation.selectDeviceReverseRelation", deviceId);
	}

}
