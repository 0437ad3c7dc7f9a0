/*
 * Storage contract for a change ticket's current-actor records: insert one, delete all of a
 * ticket's records or one user's, and load them by ticket type and id.
 */
package com.callaria.itil.change.dao;

import com.callaria.itil.change.bean.ChangeConstant;
import com.callaria.itil.change.bean.ChangeCurActor;

import java.util.List;

public interface ChangeCurActorDao extends ChangeConstant {
    /**
     * 给当前处理工单的执行人插入记录
     */
    public void insertCurActor(ChangeCurActor curActor);

    public void deleteCurActor(String chgType, String chgId);

    public void deleteCurActor(String chgType, String chgId, String userId);

    /**
     * 装载变更工单的当前执行人记录
     */
    public List loadCurActor(String chgType, String chgId);
}
