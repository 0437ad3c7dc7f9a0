/*
 * Implements the change-log facade by passing each call on to an injected DAO. Only insertion adds
 * logic: it assigns a UUID when the id is empty and stamps the change time before the DAO write.
 * The batch insert reuses the single insert for each element, so every entry gets the same
 * treatment.
 */
package com.callaria.dynabiz.bizproc.logic.impl;

import com.callaria.common.util.UUID;
import com.callaria.dynabiz.bizproc.dao.ObjectChangeLogDao;
import com.callaria.dynabiz.bizproc.entity.ObjectChangeLog;
import com.callaria.dynabiz.bizproc.logic.ObjectChangeLogFacade;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ObjectChangeLogFacadeImpl implements ObjectChangeLogFacade {
    /**
     * Must be set through the setter before any call, since every method dereferences it.
     */
    private ObjectChangeLogDao objectChangeLogDao;

    public void setObjectChangeLogDao(ObjectChangeLogDao objectChangeLogDao) {
        this.objectChangeLogDao = objectChangeLogDao;
    }

    @Override
    public void deleteObjectChangeLog(String id) {
        objectChangeLogDao.deleteObjectChangeLog(id);
    }

    @Override
    public void deleteObjectChangeLogByProcessLogId(String processLogId) {
        objectChangeLogDao.deleteObjectChangeLogByProcessLogId(processLogId);
    }

    @Override
    public void insertObjectChangeLog(ObjectChangeLog objectChangeLog) {
        // StringUtils.isEmpty treats both null and zero-length ids as empty, so a caller-supplied
        // non-empty id is kept.
        if (StringUtils.isEmpty(objectChangeLog.getId()))
            objectChangeLog.setId(UUID.getUUID());
        // The change time is always overwritten with the current time, even if the caller already
        // set one.
        objectChangeLog.setChangeTime(new Date());
        objectChangeLogDao.insertObjectChangeLog(objectChangeLog);
    }

    @Override
    public void insertObjectChangeLogBatch(List<ObjectChangeLog> objectChangeLogList) {
        // A null list throws NullPointerException, and an empty list inserts nothing.
        for (ObjectChangeLog objectChangeLog: objectChangeLogList)
            insertObjectChangeLog(objectChangeLog);
    }

    @Override
    public ObjectChangeLog loadObjectChangeLog(String id) {
        return objectChangeLogDao.loadObjectChangeLog(id);
    }

    @Override
    public List<ObjectChangeLog> selectObjectChangeLogByProcessLogId(String processLogId) {
        return objectChangeLogDao.selectObjectChangeLogByProcessLogId(processLogId);
    }

	/**
	 * 根据工单ID批量删除工单对象变更日志
	 */
	@Override	
	public void deleteObjectChangeLogByProcessObjId(String processObjId) {
		objectChangeLogDao.deleteObjectChangeLogByProcessObjId(processObjId);
    }

	/**
	 * 根据工单ID批量查询工单对象变更日志
	 */
	@Override
	public List<ObjectChangeLog> selectObjectChangeLogByProcessObjId(String processObjId) {
        return objectChangeLogDao.selectObjectChangeLogByProcessObjId(processObjId);
	}    
}
