/*
 * Storage contract for associate records, where every call takes a ChangeAssociate that select,
 * delete and update use as their condition.
 */
package com.callaria.itil.change.dao;

import com.callaria.itil.change.bean.ChangeAssociate;
import com.callaria.itil.change.bean.ChangeConstant;

import java.util.List;

public interface ChangeAssociateDao extends ChangeConstant {
    public void insertAssociate(ChangeAssociate associate);

    public List selectAssociate(ChangeAssociate condition);

    public void deleteAssociate(ChangeAssociate condition);

    public void updateAssociate(ChangeAssociate condition);
}
