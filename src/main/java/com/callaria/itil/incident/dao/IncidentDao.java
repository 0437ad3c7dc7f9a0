/*
 * Declares persistence for incidents: insert, delete, update and load by id, plus paged queries by
 * parameter map or example Incident.
 */
package com.callaria.itil.incident.dao;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.PagedList;
import com.callaria.itil.incident.bean.Incident;

import java.util.Map;

public interface IncidentDao {

	void insertIncident(Incident bean);

	void deleteIncident(Incident bean);

	void updateIncident(Incident bean);

	Incident loadIncident(String id);

	PagedList selectIncident(Map parameters, PageInfoWrapper wrapper);

	PagedList searchIncident(Incident incident, PageInfoWrapper wrapper);

}
