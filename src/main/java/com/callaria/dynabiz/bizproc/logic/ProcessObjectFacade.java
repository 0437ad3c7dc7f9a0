/*
 * Declares the service contract for process objects and the tickets built on them, and extends
 * TicketCallback. It covers loading, listing and deleting process objects, reading task lists, and
 * managing remote-assist records. It also covers deleting, recovering and archiving tickets,
 * singly or in bulk, updating a process's finish status, and paged queries and searches over
 * closed or open business objects.
 */
package com.callaria.dynabiz.bizproc.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.entity.RemoteAssist;
import com.callaria.dynabiz.bizproc.logic.bo.ProcessObjectBo;
import com.callaria.dynabiz.bizsearcher.entity.SearchCondition;
import com.callaria.itil.ticket.logic.TicketCallback;

import java.util.List;
import java.util.Map;

public interface ProcessObjectFacade extends TicketCallback {
    public ProcessObject loadProcessObject(java.lang.String id);

    public List selectProcessObjectByProcessId(java.lang.String processId);

    public void deleteProcessObject(java.lang.String id);
    
    public void deleteProcessObjects(java.lang.String[] id);

    public List getTaskList(java.lang.String processId, java.lang.String procDefKey);

    public List getPooledTaskList(java.lang.String processId, java.lang.String procDefKey);

    public void insertRemoteAssist(RemoteAssist r);

    public void deleteRemoteAssist(RemoteAssist r);

    public void updateRemoteAssist(RemoteAssist r);

    public List<RemoteAssist> loadRemoteAssists(RemoteAssist r);

    public RemoteAssist getLatestRemoteAssist(String procObjId);

    public void deleteTicket(String procObjId);

    public void recoverTicket(String procObjId);
    
    public void deleteTickets(List<ProcessObjectBo> procObjList);

    public void recoverTickets(List<ProcessObjectBo> objList);
    
    /**
     * ProcessFinishStatusListener calls this with 0 after a task is assigned, cancelled or ended,
     * 1 when the process ends and 2 when it is cancelled; that listener ignores the returned int.
     */
    public int updateProcessFinishStatus(String processId,int finishStatus);
    
    public void recoverTicketsByIds(String[] ids);
    
    public void archieveTicketsByIds(String[] ids);
        
    public void archieveTicket(String procObjId);
        
    public List getClosedTicket(ProcessObjectBo bo, PageInfoWrapper pageInfo);
        
    public List selectClosedProcessObject(Map paramMap,PageInfoWrapper pageInfoWrapper);
    
    public List selectProcessObjects(Map<String,String> paramMap,PageInfoWrapper pageInfoWrapper);
    
    /**搜索已结束的业务对象*/
    public List<ProcessObject> searchClosedBizObjects(SearchCondition condition, PageInfoWrapper pageInfo);
    
    /**搜索业务对象*/
	public List<ProcessObject> searchBizObjects(SearchCondition condition,String type,PageInfoWrapper pageInfo);

	/**搜索用户所在的组织归属的业务对象*/
	public List<ProcessObject> searchBizObjects(SearchCondition condition, String category,String userId, PageInfoWrapper pageInfo);
	
}
