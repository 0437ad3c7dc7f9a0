/*
 * Declares persistence for incident actions: insert, delete, update, load by id, and list by
 * incident id.
 */
package com.callaria.itil.incident.dao;

import com.callaria.itil.incident.bean.IncidentAction;

import java.util.List;

/**
 * 工单动作DAO
 * 
 */
public interface IncidentActionDao {
	void insertIncidentAction(IncidentAction bean);

	void deleteIncidentAction(IncidentAction bean);

	void updateIncidentAction(IncidentAction bean);

	IncidentAction loadIncidentAction(String id);

	List selectIncidentAction(String incidentId);
}
