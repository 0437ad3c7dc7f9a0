/*
 * Holds one current handler of an incident as a plain mutable bean, linking an incident id to the
 * actor's id and display name. An incident with several current handlers has one such bean per
 * actor.
 */
package com.callaria.itil.incident.bean.impl;

import com.callaria.itil.incident.bean.IncidentCurActor;

/**
 * 事件的一个当前处理人。
 */
public class IncidentCurActorBean implements IncidentCurActor {
	private String id;
	private String incidentId;
	private String actorId;
	private String actorName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIncidentId() {
		return incidentId;
	}

	public void setIncidentId(String incidentId) {
		this.incidentId = incidentId;
	}

	public String getActorId() {
		return actorId;
	}

	public void setActorId(String actorId) {
		this.actorId = actorId;
	}

	public String getActorName() {
		return actorName;
	}

	public void setActorName(String actorName) {
		this.actorName = actorName;
	}
}
