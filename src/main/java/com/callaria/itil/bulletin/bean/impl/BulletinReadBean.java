/*
 * Plain implementation of BulletinRead with four fields passed in and out as given, with no
 * validation or defaults. readTime is held by reference, so a caller that later mutates the Date
 * it passed also changes the stored value.
 */
package com.callaria.itil.bulletin.bean.impl;

import com.callaria.itil.bulletin.bean.BulletinRead;

import java.util.Date;

public class BulletinReadBean implements BulletinRead {

	private String bulletinId;
	private String id;
	private String userID;
	private Date readTime;
	
	public String getBulletinId() {
		return bulletinId;
	}

	public String getId() {
		return id;
	}

	public Date getReadTime() {
		return readTime;
	}

	public String getUserID() {
		return userID;
	}

	public void setBulletinId(String bulletinId) {
		this.bulletinId = bulletinId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setReadTime(Date readTime) {
		this.readTime = readTime;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
	
	
	
}
