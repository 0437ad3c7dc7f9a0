/*
 * Persistence contract for bulletins: create, update, and delete or load by id. It also covers
 * selecting with a Bulletin argument (paged or unpaged), querying with a range map, keyword and
 * creation-date search, and setting or clearing top by id.
 */
package com.callaria.itil.bulletin.dao;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.itil.bulletin.bean.Bulletin;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface BulletinDao {
	
	public void createBulletin(Bulletin bulletin);
	public void updateBulletin(Bulletin bulletin);
	public void deleteBulletin(String id);
	public Bulletin loadBulletin(String id);
	public List selectBulletin(Bulletin bulletin, PageInfoWrapper wrapper);
	public List selectBulletin(Bulletin bulletin);
	public List queryMyBulletins(Map bulletinRange ,PageInfoWrapper page);
	public List<Bulletin> searchBulletin(String keyWord, Date startCreateTime, Date endCreateTime);
	public void setTop(String id);
	public void unsetTop(String id);
	public List getBulletinList(PageInfoWrapper page);
	
}
