/*
 * Persistence contract for business object class definitions: query by example, load by ID or
 * code, insert, update and delete.
 */
package com.callaria.dynabiz.bizobject.dao;

import com.callaria.dynabiz.bizobject.BizClass;

import java.util.List;

/**
 * 业务对象类DAO
 * 
 */
public interface BizClassDao {
	
	public List<BizClass> selectBizClasss(BizClass cond);
	
	public BizClass loadBizClass(String bizClassId);
	
	public BizClass loadBizClassByCode(String code);

	public void insertBizClass(BizClass bizClass);
	
	public void updateBizClass(BizClass bizClass);
	
	public void deleteBizClass(String bizClassId);
}
