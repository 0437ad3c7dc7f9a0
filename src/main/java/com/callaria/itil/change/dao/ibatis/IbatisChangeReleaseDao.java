/*
 * Stores a change's release records through Spring's iBATIS template, one mapped statement per
 * method in a single namespace. The id-based delete takes a record id, while the ByRfc methods
 * take an RFC id instead; inserts fill a missing id first.
 */
package com.callaria.itil.change.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.itil.change.bean.ChangeRelease;
import com.callaria.itil.change.dao.ChangeReleaseDao;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisChangeReleaseDao extends SqlMapClientDaoSupport implements
        ChangeReleaseDao {
    public static final String NAME_SPACE = "change.changeRelease.";

    public void deleteRelease(String id) {
        getSqlMapClientTemplate().update(NAME_SPACE + "delete", id);
    }

    public void insertRelease(ChangeRelease release) {
        // A null or empty id is replaced by a generated one, which the caller's bean keeps after
        // the call.
        if (StringUtils.isEmpty(release.getId())) {
            release.setId(UUID.getUUID());
        }

        getSqlMapClientTemplate().insert(NAME_SPACE + "insert", release);
    }
    
    public List loadReleaseByRfc(String rfcId) {
        // The RFC id string is the whole statement parameter; an RFC with no matching rows yields
        // an empty list.
        return getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectByRfc", rfcId);
    }

    public List selectRelease(ChangeRelease condition) {
        // The bean is the select condition, so the SQL map decides which of its fields filter.
        return getSqlMapClientTemplate().queryForList(NAME_SPACE + "select", condition);
    }

    public void updateRelease(ChangeRelease release) {
        getSqlMapClientTemplate().update(NAME_SPACE + "update", release);
    }
    
    public void deleteReleaseByRfc(String rfcId) {
        // Runs the deleteByRfc statement with the RFC id alone, unlike deleteRelease, which passes
        // a single record id.
        getSqlMapClientTemplate().delete(NAME_SPACE + "deleteByRfc", rfcId);
    }
}
