/*
 * Runs the action contract through Spring's iBATIS template, passing each call's arguments as a
 * map or bean to a statement in one namespace; inserts assign an id first when none is set.
 */
package com.callaria.itil.change.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.itil.change.bean.ChangeAction;
import com.callaria.itil.change.dao.ChangeActionDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisChangeActionDao extends SqlMapClientDaoSupport implements
        ChangeActionDao {

    /**
     * Prefix joined to each statement id, so the load runs change.changeAction.load.
     */
    public static final String NAME_SPACE = "change.changeAction.";

    public void deleteAction(final String chgType, final String chgId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("billType", chgType);
        map.put("mainId", chgId);
        getSqlMapClientTemplate().delete(NAME_SPACE + "delete", map);
    }

    public void insertAction(ChangeAction action) {
        // A null or empty id is replaced by a generated one before the insert, and the caller's
        // bean keeps that new id afterwards.
        if (StringUtils.isEmpty(action.getId())) {
            action.setId(UUID.getUUID());
        }
        getSqlMapClientTemplate().insert(NAME_SPACE + "insert", action);
    }

    public List loadAction(String billType, String mainId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("billType", billType);
        map.put("mainId", mainId);
        return getSqlMapClientTemplate().queryForList(NAME_SPACE + "load", map);
    }

    /**
     * Delegates with a null bill type, so the query map holds billType mapped to null next to
     * mainId.
     */
    public List loadAction(String chgId) {
        return loadAction(null, chgId);
    }
}
