/*
 * Persists process objects through iBATIS statements in the bizobject.processObject namespace,
 * adding paging through PagedSqlMapClientDaoSupport and batching for bulk ticket changes. The open
 * and closed queries add the engine domain from EngineFactory to their parameter map, while
 * selectProcessObjects passes its map unchanged. Insert fills in a missing ID and hands it to
 * DynaFormAction's thread-local parameter map before the statement runs. Bulk delete, archive and
 * recover calls queue updates inside one SqlMapClientCallback batch, flushing when a counter
 * reaches 200 and once more after the loop.
 */
package com.callaria.dynabiz.bizproc.dao.ibatis;

import com.callaria.common.util.UUID;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.dynabiz.bizform.form.view.action.DynaFormAction;
import com.callaria.dynabiz.bizproc.dao.ProcessObjectDao;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.logic.bo.ProcessObjectBo;
import com.callaria.itil.ticket.logic.support.joinwork.EngineFactory;
import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.ibatis.SqlMapClientCallback;

public class IbatisProcessObjectDao extends PagedSqlMapClientDaoSupport implements ProcessObjectDao {
    /**
     * Public, unlike the other DAOs' prefixes; full IDs are this prefix plus the statement name,
     * e.g. bizobject.processObject.load.
     */
    public static final String NAME_SPACE = "bizobject.processObject.";

    public void deleteProcessObject(String id) {
        getSqlMapClientTemplate().delete(NAME_SPACE+"delete", id);
    }

    public void insertProcessObject(ProcessObject procObj) {
        // A null or empty ID gets a fresh UUID here, and it must be set before the childId step
        // below reads it.
        if(StringUtils.isEmpty(procObj.getId()))
            procObj.setId(UUID.getUUID());        
        // When DynaFormAction supplies a parameter map, the new child ID is added to it; that map,
        // or null when there is none, is then stored in dynaThreadLocal so it is set before the
        // insert statement executes.
        Map map = DynaFormAction.getParamMap();
        if (map != null)
            map.put("childId", procObj.getId());
        DynaFormAction.dynaThreadLocal.set(map);
        getSqlMapClientTemplate().insert(NAME_SPACE + "insert", procObj);
    }

    public ProcessObject loadProcessObject(String id) {
        return (ProcessObject)getSqlMapClientTemplate().queryForObject(NAME_SPACE + "load", id);
    }

    public List<ProcessObject> selectProcessObjectByProcessId(String processId) {
        return (List<ProcessObject>)getSqlMapClientTemplate().queryForList(NAME_SPACE + "selectProcessObjectByProcessId", processId);
    }

    public void updateProcessObject(ProcessObject procObj) {
        getSqlMapClientTemplate().update(NAME_SPACE + "update", procObj);
    }

    public List selectProcessObject(Map map, PageInfoWrapper page) {
        // A null page falls back to DEF_NONE_PAGED, so getPageSize below is never called on null.
        if (page == null)
            page = PageInfoWrapper.DEF_NONE_PAGED;
        // Writes domainId into the caller's map, so the map must be non-null and mutable, and any
        // domainId already in it is overwritten.
        map.put("domainId", EngineFactory.getEngineDomain());
        return this.getPagedSqlMapClientTemplate().queryForPaginatedList(
                NAME_SPACE + "query", map, page.getPageSize());
    }    
    
    public List selectClosedProcessObject(ProcessObjectBo bo, PageInfoWrapper page) {
        if (page == null)
            page = PageInfoWrapper.DEF_NONE_PAGED;
        // A fresh map carries the business object under bo with domainId beside it, leaving the
        // caller's object unchanged.
        Map<String, Object> map = new HashMap<String, Object>(); 
        map.put("domainId", EngineFactory.getEngineDomain());
        map.put("bo", bo);
        return this.getPagedSqlMapClientTemplate().queryForPaginatedList(
                NAME_SPACE + "queryClosedProcess", map, page.getPageSize());
    }

    public void deleteTicket(String id) {
        // A null ID returns without touching the database; recoverTicket below has the same guard.
        if(id==null)
            return;
        getSqlMapClientTemplate().update(NAME_SPACE + "deleteTicket", id);
    }

    public void recoverTicket(String id) {
        if(id==null)
            return;
        getSqlMapClientTemplate().update(NAME_SPACE + "recoverTicket", id);        
    }

    public void deleteTickets(final List<ProcessObjectBo> closedTickets) {
        getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
            public Object doInSqlMapClient(SqlMapExecutor executor)
                    throws SQLException {
                // Updates are queued in one batch and flushed when the counter reads 200 at the
                // check; the final executeBatch sends whatever remains, and an empty list just
                // runs an empty batch.
                executor.startBatch();
                int batch = 0;
                for (ProcessObjectBo obj : closedTickets) {
                    executor.update(NAME_SPACE + "deleteTicket", obj.getId());
                    if (batch == 200) {
                        executor.executeBatch();
                        batch = 0;
                    }
                    ++batch;
                }
                executor.executeBatch();
                return null;
            }

        });
    }

    public void recoverTickets(final List<ProcessObjectBo> closedTickets) {
        getSqlMapClientTemplate().execute(new SqlMapClientCallback(){
            public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
                executor.startBatch();
                int batch = 0;
                for(ProcessObjectBo obj : closedTickets) {
                    executor.update(NAME_SPACE + "recoverTicket", obj.getId());
                    // The pre-increment flushes every 200 updates: for 450 tickets, flushes follow
                    // updates 200 and 400, and the last executeBatch sends the remaining 50.
                    if (++batch == 200) {
                        executor.executeBatch();
                        batch = 0;
                    }
                }
                executor.executeBatch();
                return null;
            }            
        });        
    }

    public int updateProcessFinishStatus(String procObjId, int finishStatus) {
        // Parameters for the updateProcess statement: the current time as updateDate, the object
        // ID and the boxed finishStatus.
        Map map = new HashMap();
        Date now = new Date();
        map.put("updateDate", now);
        map.put("id", procObjId);
        map.put("finishStatus", finishStatus);
        getSqlMapClientTemplate().update(NAME_SPACE + "updateProcess", map);
        // Returns the input status, not the row count from update.
        return finishStatus;
    }

    public void archieveTicketsByIds(final String[] ticketIds) {
        getSqlMapClientTemplate().execute(new SqlMapClientCallback() {
            public Object doInSqlMapClient(SqlMapExecutor executor)
                    throws SQLException {
                executor.startBatch();
                int bath = 0;
                for (int i = 0; i < ticketIds.length; i++) {
                    // Archiving runs the same deleteTicket statement as deleteTickets, on raw IDs
                    // instead of business objects, with the same counter-based flushing.
                    executor.update(NAME_SPACE + "deleteTicket", ticketIds[i]);
                    if (bath == 200) {
                        executor.executeBatch();
                        bath = 0;
                    }
                    ++bath;
                }
                executor.executeBatch();
                return null;
            }

        });
    }

    public void recoverTicketsByIds(final String[] ticketIds) {
        getSqlMapClientTemplate().execute(new SqlMapClientCallback(){
            public Object doInSqlMapClient(SqlMapExecutor executor) throws SQLException {
                executor.startBatch();
                int bath = 0;
                for(int i=0; i<ticketIds.length; i++) {
                    executor.update(NAME_SPACE + "recoverTicket", ticketIds[i]);
                    // Same every-200 flushing as recoverTickets, applied to raw IDs.
                    if (++bath == 200) {
                        executor.executeBatch();
                        bath = 0;
                    }
                }
                executor.executeBatch();
                return null;
            }            
        });        
    }

    public List selectClosedProcessObject(Map map, PageInfoWrapper page) {
        if (page == null)
            page = PageInfoWrapper.DEF_NONE_PAGED;
        // Adds the same domain filter as the bo-based overload, but into the caller's map, and
        // uses the statement queryForClosedProcess rather than queryClosedProcess.
        map.put("domainId", EngineFactory.getEngineDomain());
        return this.getPagedSqlMapClientTemplate().queryForPaginatedList(
                NAME_SPACE + "queryForClosedProcess", map, page.getPageSize());
    }

    public List selectProcessObjects(Map<String, String> extMap, PageInfoWrapper pageWrapper) {
        if(pageWrapper == null)
            pageWrapper = PageInfoWrapper.DEF_NONE_PAGED;
        // No domainId is added here, so extMap alone supplies the query parameters.
        return this.getPagedSqlMapClientTemplate().queryForPaginatedList(
                NAME_SPACE + "selectProcessObjects", extMap, pageWrapper.getPageSize());
    }
}
