/*
 * Persistence contract for BulletinCurActor records: create, update, and delete or load by id,
 * plus listing the records for a bulletin id.
 */
package com.callaria.itil.bulletin.dao;

import com.callaria.itil.bulletin.bean.BulletinCurActor;

import java.util.List;

public interface BulletinCurActorDao {
	
	public void createBulletinCurActor(BulletinCurActor bulletinCurActor);
	public void updateBulletinCurActor(BulletinCurActor bulletinCurActor);
	public void deleteBulletinCurActor(String id);
	public void loadBulletinCurActor(String id);
	public List selectBulletinCurActors(String bulletinId);
}
