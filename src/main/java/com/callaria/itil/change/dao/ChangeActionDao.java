/*
 * Storage contract for action records keyed by bill type and main id: insert one, delete by that
 * pair, and load as a raw List, either by the pair or by main id alone.
 */
package com.callaria.itil.change.dao;

import com.callaria.itil.change.bean.ChangeAction;
import com.callaria.itil.change.bean.ChangeConstant;

import java.util.List;

public interface ChangeActionDao extends ChangeConstant {
    /**
     * 插入新的动作记录
     */
    public void insertAction(ChangeAction action);

    /**
     * 删除一个或一批动作记录
     */
    public void deleteAction(String billType, String mainId);

    /**
     * 装载变更相关动作
     */
    public List loadAction(String billType, String mainId);

    /**
     * 装载变更相关动作
     */
    public List loadAction(String mainId);
}
