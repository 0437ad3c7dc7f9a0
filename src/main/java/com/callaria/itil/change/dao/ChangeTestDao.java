/*
 * Storage contract for a change's test records, shaped like the development and release DAOs:
 * insert, update, delete, condition select, and RFC-keyed load and delete.
 */
package com.callaria.itil.change.dao;

import com.callaria.itil.change.bean.ChangeTest;

import java.util.List;

public interface ChangeTestDao {
    public void insertTest(ChangeTest test);

    public void deleteTest(String id);

    public void updateTest(ChangeTest test);

    public List selectTest(ChangeTest test);
    
    public List loadTestByRfc(String rfcId);
    
    public void deleteTestByRfc(String rfcId);
}
