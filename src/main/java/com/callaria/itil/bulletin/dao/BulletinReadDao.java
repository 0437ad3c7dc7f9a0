/*
 * Persistence contract for BulletinRead records: create one, delete by id or by two dates, and
 * select with a BulletinRead argument.
 */
package com.callaria.itil.bulletin.dao;

import com.callaria.itil.bulletin.bean.BulletinRead;

import java.util.Date;
import java.util.List;

public interface BulletinReadDao {
	
	public void createBulletinRead(BulletinRead bulletinRead);
	public void deleteBulletinRead(String id);
	public List selectBulletinReads(BulletinRead bulletinRead);
	
	public void deleteBulletinRead(Date contractStartTime, Date contractStartTime2);
}
