/*
 * Stores a change's development records through Spring's iBATIS template, one mapped statement per
 * method in a single namespace. The id-based delete takes a record id, while the ByRfc methods
 * take an RFC id instead; inserts fill a missing id first.
 */
package com.callaria.itil.change.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.itil.change.bean.ChangeDevelope;
import com.callaria.itil.change.dao.ChangeDevelopeDao;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisChangeDevelopeDao extends SqlMapClientDaoSupport implements
        ChangeDevelopeDao {
    public static final String NAME_SPACE = "change.changeDevelope.";

    public void deleteDevelope(String id) {
        getSqlMapClientTemplate().update(NAME_SPACE + "delete", id);
    }

    public void insertDevelope(ChangeDevelope develope) {
        // A null or empty id is replaced by a generated one, which the caller's bean keeps after
        // the call.
        if (StringUtils.isEmpty(develope.getId())) {
            develope.setId(UUID.getUUID());
        }

        getSqlMapClientTemplate().insert(NAME_SPACE + "insert", develope);
    }
    
    public List loadDevelopeByRfc(String rfcId) {
        // The RFC id string is the whole statement parameter; an RFC with no matching rows yields
        // an empty list.
        return getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectByRfc", rfcId);
    }

    public List selectDevelope(ChangeDevelope condition) {
        // The bean is the select condition, so the SQL map decides which of its fields filter.
        return getSqlMapClientTemplate().queryForList(NAME_SPACE + "select", condition);
    }

    public void updateDevelope(ChangeDevelope develope) {
        getSqlMapClientTemplate().update(NAME_SPACE + "update", develope);
    }
    
    public void deleteDevelopeByRfc(String rfcId) {
        // Runs the deleteByRfc statement with the RFC id alone, unlike deleteDevelope, which
        // passes a single record id.
        getSqlMapClientTemplate().delete(NAME_SPACE + "deleteByRfc", rfcId);
    }
}
