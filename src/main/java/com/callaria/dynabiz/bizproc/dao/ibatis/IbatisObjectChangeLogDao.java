/*
 * Maps each change-log operation onto one iBATIS statement in the bizobject.objectChangeLog
 * namespace, passing the entity or an ID string as the only parameter. Each statement ID equals
 * its method name, so a method and its SQL map entry change together. Lookups by process log ID or
 * process object ID return lists, while a load by ID returns one entity.
 */
package com.callaria.dynabiz.bizproc.dao.ibatis;

import com.callaria.dynabiz.bizproc.dao.ObjectChangeLogDao;
import com.callaria.dynabiz.bizproc.entity.ObjectChangeLog;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisObjectChangeLogDao extends SqlMapClientDaoSupport implements ObjectChangeLogDao {
    /**
     * Ends in a dot so that appending a statement name gives the full ID, e.g.
     * bizobject.objectChangeLog.loadObjectChangeLog.
     */
    private static final String NAME_SPACE = "bizobject.objectChangeLog.";
    public void insertObjectChangeLog(ObjectChangeLog objectChangeLog) {
        getSqlMapClientTemplate().insert(NAME_SPACE + "insertObjectChangeLog", objectChangeLog);
    }

    public ObjectChangeLog loadObjectChangeLog(String id) {
        return (ObjectChangeLog)getSqlMapClientTemplate().queryForObject(NAME_SPACE + "loadObjectChangeLog", id);
    }
    
    public List<ObjectChangeLog> selectObjectChangeLogByProcessLogId(String processLogId) {
        // The raw list from queryForList is cast unchecked; its element type comes from the
        // statement's result mapping.
        return (List<ObjectChangeLog>)getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectObjectChangeLogByProcessLogId", processLogId);
    }
    
    
    public void deleteObjectChangeLog(String id) {
        getSqlMapClientTemplate().delete(NAME_SPACE+"deleteObjectChangeLog", id);
    }

    public void deleteObjectChangeLogByProcessLogId(String processLogId) {
        getSqlMapClientTemplate().delete(NAME_SPACE+"deleteObjectChangeLogByProcessLogId", processLogId);        
    }

    public void deleteObjectChangeLogByProcessObjId(String processObjId) {
        getSqlMapClientTemplate().delete(NAME_SPACE+"deleteObjectChangeLogByProcessObjId", processObjId);        
    }

    public List<ObjectChangeLog> selectObjectChangeLogByProcessObjId(String processObjId) {
        return (List<ObjectChangeLog>)getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectObjectChangeLogByProcessObjId", processObjId);
    }    
}
