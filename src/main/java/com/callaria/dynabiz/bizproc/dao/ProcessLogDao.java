package com.callaria.dynabiz.bizproc.dao;

import com.callaria.dynabiz.bizproc.entity.ProcessLog;

import java.util.List;

/**
 * Storage contract for process logs, each tied to one process object.
 */
public interface ProcessLogDao {
    /**
     * 插入一个处理过程日志
     * @param procObj 需要插入的处理过程日志
     */
    void insertProcessLog(ProcessLog procObj);
    /**
     * 删除一个处理过程日志
     * @param id 需要删除的处理过程日志ID
     */
    void deleteProcessLog(String id);
    /**
     * 取得一个处理过程日志
     * @param id 需要取的的处理过程日志ID
     * @return 处理过程日志
     */
    ProcessLog loadProcessLog(String id);
    /**
     * 取得指定处理过程对象对应的处理过程日志
     * @param processObjId 需要取的处理过程日志的处理过程对象ID
     * @return 处理过程日志
     */
    List selectProcessLogByProcessObjId(String processObjId);

    /**
     * 删除指定处理过程对象对应的处理过程日志
     * @param procObjId 处理过程对象ID
     */
    public void deleteProcessLogByProcessObjId(String procObjId);
}
