/*
 * Persistence contract for BulletinAction records: insert one, delete or load one by its id, and
 * list or delete all rows for a bulletin id.
 */
package com.callaria.itil.bulletin.dao;

import com.callaria.itil.bulletin.bean.BulletinAction;

import java.util.List;

public interface BulletinActionDao {
	
	public void insertBulletinAction(BulletinAction action);
	public void deleteBulletinAction(String id);
	public BulletinAction loadBulletinAction(String id);
	public List selectBulletinAction(String bulletinId); 
	public void deleteBulletinActionByBulletinId(String bulletinId);

}
