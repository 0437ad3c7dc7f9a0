/*
 * Storage contract for a change's development records: insert, update, select by condition bean
 * and delete by id, plus load and delete keyed by an RFC id.
 */
package com.callaria.itil.change.dao;

import com.callaria.itil.change.bean.ChangeDevelope;

import java.util.List;

public interface ChangeDevelopeDao {
    public void insertDevelope(ChangeDevelope develope);

    public void deleteDevelope(String id);

    public void updateDevelope(ChangeDevelope develope);

    public List selectDevelope(ChangeDevelope condition);
    
    public List loadDevelopeByRfc(String rfcId);    
    
    public void deleteDevelopeByRfc(String rfcId);
}
