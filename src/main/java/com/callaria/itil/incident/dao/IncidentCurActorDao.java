/*
 * Declares persistence for an incident's current actors; delete takes an id and listing filters by
 * a query bean.
 */
package com.callaria.itil.incident.dao;

import com.callaria.itil.incident.bean.IncidentCurActor;

import java.util.List;

/**
 * 工单当前执行人DAO
 * 
 */
public interface IncidentCurActorDao {
	void insertIncidentCurActor(IncidentCurActor bean);

	void deleteIncidentCurActor(String id);

	void updateIncidentCurActor(IncidentCurActor bean);

	IncidentCurActor loadIncidentCurActor(String id);

	List selectIncidentCurActor(IncidentCurActor query);
}
