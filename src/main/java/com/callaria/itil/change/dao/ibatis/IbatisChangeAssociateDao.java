/*
 * Maps the associate contract onto Spring's iBATIS template: each method hands its ChangeAssociate
 * straight to a mapped statement in one namespace, so the SQL map decides which of its fields
 * matter.
 */
package com.callaria.itil.change.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.itil.change.bean.ChangeAssociate;
import com.callaria.itil.change.dao.ChangeAssociateDao;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisChangeAssociateDao extends SqlMapClientDaoSupport implements
        ChangeAssociateDao {

    public static final String NAME_SPACE = "change.changeAssociate.";

    /**
     * The whole bean is the statement parameter, acting as the delete condition.
     */
    public void deleteAssociate(ChangeAssociate condition) {
        getSqlMapClientTemplate().delete(NAME_SPACE + "delete", condition);
    }

    public void insertAssociate(ChangeAssociate associate) {
        // A null or empty id gets a generated value, written back into the caller's bean before
        // the insert runs.
        if (StringUtils.isEmpty(associate.getId())) {
            associate.setId(UUID.getUUID());
        } 
        getSqlMapClientTemplate().insert(NAME_SPACE + "insert", associate);
    }

    public List selectAssociate(ChangeAssociate condition) {
        return getSqlMapClientTemplate()
                .queryForList(NAME_SPACE + "select", condition);
    }

    public void updateAssociate(ChangeAssociate condition) {
        getSqlMapClientTemplate().update(NAME_SPACE + "update", condition);
    }
}
