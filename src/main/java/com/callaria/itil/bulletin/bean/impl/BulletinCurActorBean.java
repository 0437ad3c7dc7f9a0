/*
 * Plain implementation of BulletinCurActor with four string fields, each read and written directly
 * with no checks, defaults or derived values. Every property is null until its setter is called.
 */
package com.callaria.itil.bulletin.bean.impl;

import com.callaria.itil.bulletin.bean.BulletinCurActor;

public class BulletinCurActorBean implements BulletinCurActor {
	private String id;
	private String actorName;
	private String actorId;
	private String bulletinId;
	
	public String getActorId() {
		return actorId;
	}
	public String getActorName() {
		return actorName;
	}
	public String getBulletinId() {
		return bulletinId;
	}
	public String getId() {
		return id;
	}
	public void setActorId(String actorId) {
		this.actorId = actorId;
	}
	public void setActorName(String actorName) {
		this.actorName = actorName;
	}
	public void setBulletinId(String bulletinId) {
		this.bulletinId = bulletinId;
	}
	public void setId(String id) {
		this.id = id;
	}
}
