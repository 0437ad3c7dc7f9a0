/*
 * Implements RemoteAssistDao over the bizobject.remoteAssist iBATIS namespace, where delete and
 * select take a RemoteAssist as a condition object and insert and update take it as the record to
 * write.
 */
package com.callaria.dynabiz.bizproc.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.dynabiz.bizproc.dao.RemoteAssistDao;
import com.callaria.dynabiz.bizproc.entity.RemoteAssist;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisRemoteAssistDao extends SqlMapClientDaoSupport implements
        RemoteAssistDao {
    private static final String NAME_SPACE = "bizobject.remoteAssist.";

    public void deleteRemoteAssist(RemoteAssist cond) {
        // The condition object is passed to the statement, which selects the rows to delete.
        getSqlMapClientTemplate().delete(NAME_SPACE + "delete", cond);
    }

    public RemoteAssist getLatestRemoteAssist(String procObjId) {
        // Takes a process object ID; which row counts as the latest is decided inside the
        // selectLatest statement.
        return (RemoteAssist)getSqlMapClientTemplate().queryForObject(NAME_SPACE + "selectLatest", procObjId);
    }

    public void insertRemoteAssist(RemoteAssist remoteAssist) {
        // A null or empty ID is replaced with a UUID before insert, so the caller's object carries
        // the new ID afterwards.
        if(StringUtils.isEmpty(remoteAssist.getId()))
            remoteAssist.setId(UUID.getUUID());

        getSqlMapClientTemplate().insert(NAME_SPACE + "insert", remoteAssist);
    }

    public List<RemoteAssist> selectRemoteAssists(RemoteAssist cond) {
        return getSqlMapClientTemplate().queryForList(NAME_SPACE + "select",
                cond);
    }

    public void updateRemoteAssist(RemoteAssist remoteAssist) {
        getSqlMapClientTemplate().update(NAME_SPACE + "update", remoteAssist);
    }
}
