/*
 * Persistence contract for business object index rows: load them as built objects or raw maps,
 * select by condition map or a single key, insert and delete.
 */
package com.callaria.dynabiz.bizobject.dao;

import com.callaria.dynabiz.bizobject.BizObject;

import java.util.List;
import java.util.Map;

/**
 * 业务对象 DAO
 * 
 */
public interface BizObjectDao {
	
	public List<BizObject> selectBizObjects(Map cond); 
	
	public BizObject loadBizObject(String bizObjectId);

	public void insertBizObject(BizObject bizObj);
	
	public void deleteBizObject(String bizObjectId);
	
	public Map loadBizObjectMap(String bizObjectId);
	
	public List selectBizObject(String indexId);
}
