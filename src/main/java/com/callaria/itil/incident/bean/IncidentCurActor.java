/*
 * Links an incident, by id, to a current actor's id and name, each with a getter and setter.
 */
package com.callaria.itil.incident.bean;

public interface IncidentCurActor {
	public String getActorId();

	public void setActorId(String actorId);

	public String getActorName();

	public void setActorName(String actorName);

	public String getId();

	public void setId(String id);

	public String getIncidentId();

	public void setIncidentId(String incidentId);
}
