/*
 * Persists business class definitions through Spring's iBATIS template. Each statement name is
 * NAME_SPACE plus a suffix, so the mapped statements must exist under "bizobject.bizClass.".
 * Single loads run a list query, return its first row, and return null when there is none.
 */
package com.callaria.dynabiz.bizobject.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.dao.BizClassDao;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisBizClassDao extends SqlMapClientDaoSupport implements BizClassDao{
	public static final String NAME_SPACE = "bizobject.bizClass.";

	public void deleteBizClass(String bizClassId) {
		try {
			
			// Failures are printed and then passed on to the caller.
			getSqlMapClientTemplate().delete(NAME_SPACE + "deleteBizClass", bizClassId);
		} catch (Exception e) {
			e.printStackTrace();
			// Runtime exceptions are rethrown unchanged; checked ones are wrapped so callers only
			// ever see unchecked failures.
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new RuntimeException(e);
		}
		
	}

	public void insertBizClass(BizClass bomd) {
		// The generated UUID is written onto the caller's object, so the caller can read the new
		// ID after insert returns.
		if(StringUtils.isEmpty(bomd.getId()))
			bomd.setId(UUID.getUUID());
		getSqlMapClientTemplate().insert(NAME_SPACE + "createBizClass", bomd);
	}

	public BizClass loadBizClass(String bizClassId) {
		List list = getSqlMapClientTemplate().queryForList(NAME_SPACE + "loadBizClass", bizClassId);
		// If several rows match, the first one returned wins.
		if(list.size() > 0)
			return (BizClass)list.get(0);
		else
			return null;
	}
	
	public List<BizClass> selectBizClasss(BizClass cond){
		return getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectBizClass", cond);
	}

	public void updateBizClass(BizClass bomd) {
		getSqlMapClientTemplate().update(NAME_SPACE + "updateBizClass", bomd);
	}

	public BizClass loadBizClassByCode(String code) {
		List list = getSqlMapClientTemplate().queryForList(NAME_SPACE + "loadBizClassByCode", code);
		if(list.size() > 0)
			return (BizClass)list.get(0);
		else
			return null;
	}

}
