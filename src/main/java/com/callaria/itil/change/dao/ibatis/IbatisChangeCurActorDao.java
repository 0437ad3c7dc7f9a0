/*
 * Keeps current-actor rows through Spring's iBATIS template. Deletes send chgType and chgId keys
 * while the load sends billType and mainId keys for the same kind of arguments, so each map must
 * match its own statement; inserts assign an id when none is set.
 */
package com.callaria.itil.change.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.itil.change.bean.ChangeCurActor;
import com.callaria.itil.change.dao.ChangeCurActorDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisChangeCurActorDao extends SqlMapClientDaoSupport implements
        ChangeCurActorDao {

    public static final String NAME_SPACE = "change.changeCurActor.";

    public void deleteCurActor(String chgType, String chgId) {
        // Delegates with a null user, so the delete map carries only chgType and chgId.
        deleteCurActor(chgType, chgId, null);
    }

    public void deleteCurActor(String chgType, String chgId, String userId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("chgType", chgType);
        map.put("chgId", chgId);
        // The userId key is put only for a non-null user, so otherwise the statement sees the key
        // absent rather than mapped to null.
        if (userId != null)
            map.put("userId", userId);
        getSqlMapClientTemplate().delete(NAME_SPACE + "delete", map);
    }

    public void insertCurActor(ChangeCurActor curActor) {
        // A null or empty id is generated before insert and left set on the caller's bean.
        if (StringUtils.isEmpty(curActor.getId())) {
            curActor.setId(UUID.getUUID());
        }
        getSqlMapClientTemplate().insert(NAME_SPACE + "insert", curActor);
    }

    public List loadCurActor(String billType, String mainId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("billType", billType);
        map.put("mainId", mainId);
        return getSqlMapClientTemplate().queryForList(NAME_SPACE + "load", map);
    }
}
