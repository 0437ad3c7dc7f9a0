/*
 * Implements ProcessLogDao by sending each call to one statement in the bizobject.processLog
 * namespace, with an ID string or the ProcessLog as the parameter.
 */
package com.callaria.dynabiz.bizproc.dao.ibatis;

import com.callaria.dynabiz.bizproc.dao.ProcessLogDao;
import com.callaria.dynabiz.bizproc.entity.ProcessLog;

import java.util.List;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisProcessLogDao extends SqlMapClientDaoSupport implements ProcessLogDao {
    private static final String NAME_SPACE = "bizobject.processLog.";
    public void deleteProcessLog(String id) {
        getSqlMapClientTemplate().delete(NAME_SPACE+"deleteProcessLog", id);
    }
    
    public void deleteProcessLogByProcessObjId(String processObjId) {
        getSqlMapClientTemplate().delete(NAME_SPACE+"deleteProcessLogByProcessObjId", processObjId);
    }

    public void insertProcessLog(ProcessLog procObj) {
        getSqlMapClientTemplate().insert(NAME_SPACE + "insertProcessLog", procObj);
    }

    public ProcessLog loadProcessLog(String id) {
        return (ProcessLog)getSqlMapClientTemplate().queryForObject(NAME_SPACE + "loadProcessLog", id);
    }

    public List selectProcessLogByProcessObjId(String processObjId) {
        // Uses the statement selectProcessLog rather than one named after the method, and returns
        // the untyped list whose elements come from that statement's mapping.
        return getSqlMapClientTemplate().queryForList(NAME_SPACE+"selectProcessLog", processObjId);
    }

}
