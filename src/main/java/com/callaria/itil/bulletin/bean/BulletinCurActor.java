/*
 * Get and set contract for four string properties: the record's id, a bulletin id, and an actor id
 * and name.
 */
package com.callaria.itil.bulletin.bean;

public interface BulletinCurActor {
	public String getActorId();
	public void setActorId(String actorId);
	public String getActorName();
	public void setActorName(String actorName);
	public String getId();
	public void setId(String id);
	public String getBulletinId();
	public void setBulletinId(String bulletinId);
}
