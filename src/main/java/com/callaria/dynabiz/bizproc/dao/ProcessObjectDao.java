/*
 * Declares persistence operations for process objects: single-record insert, update, delete and
 * load, lookup by design-time process ID, paged queries over open and closed objects, and single
 * or bulk ticket delete, archive and recover calls. Paged queries take a PageInfoWrapper, and the
 * iBATIS implementation treats a null one as unpaged.
 */
package com.callaria.dynabiz.bizproc.dao;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.logic.bo.ProcessObjectBo;

import java.util.List;
import java.util.Map;

public interface ProcessObjectDao {
    /**
     * 插入一个处理过程对象
     * 
     * @param procObj
     *            需要插入的处理过程对象
     */
    void insertProcessObject(ProcessObject procObj);

    /**
     * 更新一个处理过程对象
     * 
     * @param procObj
     *            需要更新的处理过程对象
     */
    void updateProcessObject(ProcessObject procObj);

    /**
     * 删除一个处理过程对象
     * 
     * @param id
     *            需要删除的处理过程对象ID
     */
    void deleteProcessObject(String id);

    /**
     * 取得一个处理过程对象
     * 
     * @param id
     *            需要取的的处理过程对象ID
     * @return 处理过程对象
     */
    ProcessObject loadProcessObject(String id);

    /**
     * 取得指定设计态流程对应的运行态流程的处理过程对象
     * 
     * @param processId
     *            设计态流程ID
     * @return 处理过程对象
     */
    List<ProcessObject> selectProcessObjectByProcessId(String processId);

    /**
     * 查询处理过程对象
     * 
     * @param countQueryMap
     *            查询条件映射
     * @return 处理的过程对象列表，见类ProcessObject
     */
    List selectProcessObject(Map countQueryMap, PageInfoWrapper pageInfo);

    /**
     * Takes a ticket ID; the iBATIS implementation returns without a database call when the ID is
     * null.
     */
    void deleteTicket(String ticketId);

    void recoverTicket(String ticketId);

    void deleteTickets(List<ProcessObjectBo> closedTickets);

    /**
     * Takes raw IDs where deleteTickets takes business objects; the iBATIS implementation runs the
     * same deleteTicket statement for both.
     */
    void archieveTicketsByIds(String[] ticketIds);

    void recoverTickets(List<ProcessObjectBo> closedTickets);

    void recoverTicketsByIds(String[] ticketIds);

    List selectClosedProcessObject(ProcessObjectBo bo,
            PageInfoWrapper pageInfoWrapper);

    /**
     * In the iBATIS implementation this returns the finishStatus it was given, not an affected-row
     * count.
     */
    int updateProcessFinishStatus(String id, int finishStatus);

    List selectClosedProcessObject(Map map, PageInfoWrapper pageInfoWrapper);

    List selectProcessObjects(Map<String, String> extMap,
            PageInfoWrapper pageWrapper);
}
