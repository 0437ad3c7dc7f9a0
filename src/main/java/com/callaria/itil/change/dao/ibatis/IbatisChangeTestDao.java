/*
 * Stores a change's test records through Spring's iBATIS template, one mapped statement per method
 * in a single namespace. The id-based delete takes a record id, while the ByRfc methods take an
 * RFC id instead; inserts fill a missing id first.
 */
package com.callaria.itil.change.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.itil.change.bean.ChangeTest;
import com.callaria.itil.change.dao.ChangeTestDao;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisChangeTestDao extends SqlMapClientDaoSupport implements
        ChangeTestDao {
    public static final String NAME_SPACE = "change.changeTest.";

    public void deleteTest(String id) {
        getSqlMapClientTemplate().update(NAME_SPACE + "delete", id);
    }

    public void insertTest(ChangeTest test) {
        // A null or empty id is replaced by a generated one, which the caller's bean keeps after
        // the call.
        if (StringUtils.isEmpty(test.getId())) {
            test.setId(UUID.getUUID());
        }

        getSqlMapClientTemplate().insert(NAME_SPACE + "insert", test);
    }

    public List loadTestByRfc(String rfcId) {
        // The RFC id string is the whole statement parameter; an RFC with no matching rows yields
        // an empty list.
        return getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectByRfc", rfcId);
    }

    public List selectTest(ChangeTest test) {
        // The bean is the select condition, so the SQL map decides which of its fields filter.
        return getSqlMapClientTemplate().queryForList(NAME_SPACE + "select", test);
    }

    public void updateTest(ChangeTest test) {
        getSqlMapClientTemplate().update(NAME_SPACE + "update", test);
    }

    public void deleteTestByRfc(String rfcId) {
        // Runs the deleteByRfc statement with the RFC id alone, unlike deleteTest, which passes a
        // single record id.
        getSqlMapClientTemplate().delete(NAME_SPACE + "deleteByRfc", rfcId);
    }
    
}
