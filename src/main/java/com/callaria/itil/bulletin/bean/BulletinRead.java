/*
 * Get and set contract for a read record: its id, a bulletin id, a user id and the time it was
 * read.
 */
package com.callaria.itil.bulletin.bean;

import java.util.Date;

public interface BulletinRead {
	
	public void setId(String id);
	public String getId();
	
	public void setBulletinId(String bulletinId);
	public String getBulletinId();
	
	public void setUserID(String userID);
	public String getUserID();
	
	public void setReadTime(Date readTime);
	public Date getReadTime();
	
	
}
