/*
 * Implements CAB member storage over Spring's iBATIS template. Single and batch inserts assign ids
 * when missing, deletes and selects pass a bean as the condition, and the two-argument load
 * delegates to the four-argument one with swing and audit cycle both set to 1.
 */
package com.callaria.itil.change.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.itil.change.bean.ChangeCabMember;
import com.callaria.itil.change.bean.impl.ChangeCabMemberBean;
import com.callaria.itil.change.dao.ChangeCabMemberDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisChangeCabMemberDao extends SqlMapClientDaoSupport implements
        ChangeCabMemberDao {

    /**
     * Prefix joined to each statement id, such as change.changeCabMember.delete.
     */
    public static final String NAME_SPACE = "change.changeCabMember.";

    public void deleteCabMember(ChangeCabMember cabMember) {
        getSqlMapClientTemplate().delete(NAME_SPACE + "delete", cabMember);
    }
    
    /**
     * Builds a ChangeCabMemberBean with only main id and bill type set and reuses the same delete
     * statement as the bean overload, so both deletes share one SQL entry.
     */
    public void deleteCabMember(String mainId, String billType) {
        ChangeCabMember cabMember = new ChangeCabMemberBean();
        cabMember.setMainId(mainId);
        cabMember.setBillType(billType);
        getSqlMapClientTemplate().delete(NAME_SPACE + "delete", cabMember);
    }

    public void insertCabMember(ChangeCabMember cabMember) {
        // A missing id is generated here and stays set on the caller's bean.
        if (StringUtils.isEmpty(cabMember.getId()))
            cabMember.setId(UUID.getUUID());
        getSqlMapClientTemplate().insert(NAME_SPACE + "insert", cabMember);
    }
    
    /**
     * Issues one insert statement per element in list order rather than a single batch; an empty
     * list inserts nothing, and a null list throws before any insert.
     */
    public void insertCabMembers(List cabMembers) {
        int n = cabMembers.size();
        for (int i = 0; i < n; i++) {
            // Each element must be a ChangeCabMemberBean; any other element type throws
            // ClassCastException at this cast, after earlier elements were already inserted.
            ChangeCabMember cabMember = (ChangeCabMemberBean) cabMembers.get(i);
            if (StringUtils.isEmpty(cabMember.getId()))
                cabMember.setId(UUID.getUUID());
            getSqlMapClientTemplate().insert(NAME_SPACE + "insert", cabMember);
        }
    }

    /**
     * Fixes swing and audit cycle at 1, so loadCabMember(t, id) queries with swing "1" and
     * auditCycle "1".
     */
    public List loadCabMember(String billType, String mainId) {
        return loadCabMember(billType, mainId, 1, 1);
    }

    public List loadCabMember(String chgType, String chgId, int swing,
            int auditCycle) {
        // The type and id arguments are stored under billType and mainId keys, and the ints are
        // turned into strings because the map is String-typed, so a swing of 3 becomes "3".
        Map<String, String> map = new HashMap<String, String>();
        map.put("billType", chgType);
        map.put("mainId", chgId);
        map.put("swing", "" + swing);
        map.put("auditCycle", "" + auditCycle);
        return getSqlMapClientTemplate().queryForList(NAME_SPACE + "load", map);
    }

    public List selectCabMember(ChangeCabMember condition) {
        return getSqlMapClientTemplate().queryForList(NAME_SPACE + "select",
                condition);
    }

    public void updateCabMember(ChangeCabMember changeCabMember) {
        getSqlMapClientTemplate().update(NAME_SPACE + "update", changeCabMember);
    }

}
