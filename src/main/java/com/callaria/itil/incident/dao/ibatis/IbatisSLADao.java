/*
 * Reads and updates service level records through fixed iBATIS statement names, checking for null
 * input before reaching the database.
 */
package com.callaria.itil.incident.dao.ibatis;

import com.callaria.itil.incident.bean.SLA;
import com.callaria.itil.incident.bean.impl.SLABean;
import com.callaria.itil.incident.dao.SLADao;

import java.io.Serializable;
import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * SLADao的实现类
 *
 */

public class IbatisSLADao extends SqlMapClientDaoSupport implements SLADao, Serializable {
	private static final long serialVersionUID = 4114893721689281878L;

	public void updateSLA(SLA sla) {
		// A null SLA, or one without an id, is ignored silently, so no update runs.
		if (sla == null || sla.getId() == null)
			return;
		getSqlMapClientTemplate().update("incident.sla.update", sla);
	}

	public SLABean loadSLA(String priority) {
		// A null priority returns null without a query; otherwise the row is looked up by priority
		// and cast to SLABean.
		if (priority == null)
			return null;
		return (SLABean) getSqlMapClientTemplate().queryForObject("incident.sla.loadByPriority", priority);
	}

	public List<SLA> selectSLA() {
		return getSqlMapClientTemplate().queryForList("incident.sla.select", null);
	}

}
