/*
 * Declares SLA persistence: update, load by id as SLABean, and list all.
 */
package com.callaria.itil.incident.dao;

import com.callaria.itil.incident.bean.SLA;
import com.callaria.itil.incident.bean.impl.SLABean;

import java.util.List;

public interface SLADao {
	void updateSLA(SLA bean);

	SLABean loadSLA(String id);

	List<SLA> selectSLA();
}
