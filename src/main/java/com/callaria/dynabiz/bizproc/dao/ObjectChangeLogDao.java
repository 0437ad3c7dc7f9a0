package com.callaria.dynabiz.bizproc.dao;

import com.callaria.dynabiz.bizproc.entity.ObjectChangeLog;

import java.util.List;

/**
 * Storage contract for object change logs. Each log belongs to one process log and one process
 * object, and can be read or deleted by either key.
 */
public interface ObjectChangeLogDao {
    /**
     * 插入一个对象变更日志
     * @param obj 需要插入的对象变更日志
     */
    void insertObjectChangeLog(ObjectChangeLog obj);
    /**
     * 删除一个对象变更日志
     * @param id 需要删除的对象变更日志ID
     */
    void deleteObjectChangeLog(String id);
    /**
     * 取得一个对象变更日志
     * @param id 需要取的的对象变更日志ID
     * @return 对象变更日志
     */
    ObjectChangeLog loadObjectChangeLog(String id);
    /**
     * 取得指定处理过程日志的对象变更日志
     * @param processLogId 处理过程日志ID
     * @return 对象变更日志
     */
    List<ObjectChangeLog> selectObjectChangeLogByProcessLogId(String processLogId);
    /**
     * 取得指定处理过程对象的对象变更日志
     * @param processObjId 处理过程对象ID
     * @return 对象变更日志
     */
    List<ObjectChangeLog> selectObjectChangeLogByProcessObjId(String processObjId);
    /**
     * 删除某处理过程日志对应的对象变更日志
     * @param processLogId 处理过程日志ID
     */
    void deleteObjectChangeLogByProcessLogId(String processLogId);
    /**
     * 删除某处理过程对象对应的对象变更日志
     * @param processObjId 处理过程对象ID
     */
    void deleteObjectChangeLogByProcessObjId(String processObjId);
}
