package com.callaria.carrier.alertmgr.service;

import com.callaria.arbiter.model.Alert;
import com.callaria.arbiter.model.AlertType;
import com.callaria.arbiter.model.Event;
import com.callaria.arbiter.model.exception.AlertStateCanNotChangeException;
import com.callaria.component.pagination.PagedList;

import java.util.Date;
import java.util.Map;

/**
 * Stands in for the alert service of the Arbiter alert server's client (the server is a separate
 * program that is not to be had), with the calls the program makes. The query parameters are an
 * AlertQueryParam's toMap(); pages are counted from 0; orderBy is an SQL "order by" clause on the
 * alert columns (FIRST_OCCURTIME, SEVERITY, ...). AlertMgrServiceImpl answers in this process.
 */
@SuppressWarnings("rawtypes")
public interface AlertMgrService {

	PagedList queryALertsAsPage(Map params, int page, int pageSize, String orderBy);

	/** the alerts of the entities (navigation nodes) named by the parameters' resIds */
	PagedList queryALertsByResAsPage(Map params, int page, int pageSize, String orderBy);

	/** the alerts of the entities given, whatever entity the parameters name */
	PagedList queryALertsByEntitysAsPage(String[] entityIds, Map params, int page, int pageSize, String orderBy);

	Alert[] queryAlerts(Map params);

	Event[] queryEventByTime(Date start, Date end);

	Alert getAlertById(int id);

	AlertType[] getAllAlertType();

	/** which domain each alert navigation node belongs to, as XML */
	String getAlertDomainInfo();

	void markAsInProcessing(int alertId, String userId, String userName) throws AlertStateCanNotChangeException;

	void markAsProcessed(int alertId, String userId, String userName, int resolvedCode, String message)
			throws AlertStateCanNotChangeException;

	/** false when no alert has the uid */
	boolean confirmByUID(String uid, String userId, String userName, String message) throws AlertStateCanNotChangeException;
}
