/*
 * Declares the searcher record operations: create, update, delete and load by id, listing by
 * module with or without filtering for the current user, query by example, and bulk sort-number
 * updates.
 */
package com.callaria.dynabiz.bizsearcher.logic;

import com.callaria.dynabiz.bizsearcher.entity.BizSearcherObject;

import java.util.List;
import java.util.Map;

public interface BizSearcherObjectFacade {
	
	public void insertBizSearcherObj(BizSearcherObject bizSchObj);	
	
	public void updateBizSearcherObj(BizSearcherObject bizSchObj);
	
	public void deleteBizSearcherObj(String id);	

	public BizSearcherObject loadBizSearcherObj(String id);	
	
	/**
	 * 根据业务模块的id查询所有的查询器
	 */
	List<BizSearcherObject> getBizSearchersByModuleId(final String moduleId);
	
	List<BizSearcherObject> getCurrentUserBizSearchersByModuleId(String moduleId);
	
	List<BizSearcherObject> selectBizSearcherObjs(BizSearcherObject condition);

	void saveSortValues(Map<?, ?> values);
}
