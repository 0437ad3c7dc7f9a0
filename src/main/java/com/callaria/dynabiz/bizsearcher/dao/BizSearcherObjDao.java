/*
 * Declares the persistence operations for business searcher records: insert, full update, delete,
 * load by id, list by example, and an update of the sort number alone.
 */
package com.callaria.dynabiz.bizsearcher.dao;

import com.callaria.dynabiz.bizsearcher.entity.BizSearcherObject;

import java.util.List;

/**
 * 业务模型操作类Dao层
 * 
 *
 */
public interface BizSearcherObjDao {

	public void insertBizSearcherObj(BizSearcherObject BizSearcherObj);
	
	public void updateBizSearcherObj(BizSearcherObject BizSearcherObj);
	
	public void deleteBizSearcherObj(String id);
	
	public BizSearcherObject loadBizSearcherObj(String id);
	
	public List<BizSearcherObject> selectBizSearcherObjs(BizSearcherObject BizSearcherObj);
	
	void updateSortNo(BizSearcherObject bizSearcherObj);
}
