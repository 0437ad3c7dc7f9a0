package com.callaria.carrier.alertmgr.service;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the alert query of the Arbiter alert server's client (the server is a separate
 * program that is not to be had): process 0 untreated (new or confirmed), 1 in process, 2
 * resolved; severity; first occurrence from startTime to endTime; entity; a keyword in the name,
 * description or entity name. toMap() holds what is set.
 */
public class AlertQueryParam {
	protected final Map<String, Object> params = new HashMap<String, Object>();

	public void setProcess(int process) {
		params.put("process", process);
	}

	public void setServerity(Integer serverity) {
		params.put("serverity", serverity);
	}

	public void setStartTime(Date startTime) {
		params.put("startTime", startTime);
	}

	public void setEndTime(Date endTime) {
		params.put("endTime", endTime);
	}

	public void setEntityId(String entityId) {
		params.put("entityId", entityId);
	}

	public void setKeyword(String keyword) {
		params.put("keyword", keyword);
	}

	public Map<String, Object> toMap() {
		return new HashMap<String, Object>(params);
	}
}
