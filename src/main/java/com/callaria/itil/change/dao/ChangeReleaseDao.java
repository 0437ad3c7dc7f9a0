/*
 * Storage contract for a change's release records: insert, update, select by condition bean and
 * delete by id, plus load and delete keyed by an RFC id.
 */
package com.callaria.itil.change.dao;

import com.callaria.itil.change.bean.ChangeRelease;

import java.util.List;

public interface ChangeReleaseDao {
    public void insertRelease(ChangeRelease release);

    public void deleteRelease(String id);

    public void updateRelease(ChangeRelease release);

    public List selectRelease(ChangeRelease condition);
    
    public List loadReleaseByRfc(String rfcId);    
    
    public void deleteReleaseByRfc(String rfcId);
}
