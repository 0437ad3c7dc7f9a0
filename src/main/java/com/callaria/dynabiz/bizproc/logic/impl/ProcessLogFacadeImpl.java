/*
 * Stores process log records through an injected DAO and builds them from tickets. The log method
 * records the acting user, the ticket id, the ticket's memo when its class has getMemo, the state,
 * the transition name and the current time, then inserts the record. If there is no current user,
 * the user with account admin is the actor. For a ProcessObject flagged as remote assist, the same
 * record is then forwarded to the ticket assist manager with the source node id and source process
 * object id.
 */
package com.callaria.dynabiz.bizproc.logic.impl;

import com.callaria.common.util.ClzUtils;
import com.callaria.common.util.UUID;
import com.callaria.coss.ticket.remoteassist.TicketAssistMgr;
import com.callaria.coss.user.acm.UserServiceProvider;
import com.callaria.coss.user.acm.entity.UserBean;
import com.callaria.dynabiz.bizproc.dao.ProcessLogDao;
import com.callaria.dynabiz.bizproc.entity.ProcessLog;
import com.callaria.dynabiz.bizproc.entity.ProcessObject;
import com.callaria.dynabiz.bizproc.logic.ProcessLogFacade;
import com.callaria.itil.common.AppContextMgr;
import com.callaria.itil.common.ApplicationInformUncheckedException;
import com.callaria.itil.ticket.bean.Ticket;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ProcessLogFacadeImpl implements ProcessLogFacade {
    private ProcessLogDao processLogDao;

    public void setProcessLogDao(ProcessLogDao processLogDao) {
        this.processLogDao = processLogDao;
    }

    public void deleteProcessLog(String id) {
        processLogDao.deleteProcessLog(id);
    }

    public void deleteProcessLogByProcessObjId(String processObjId) {
        processLogDao.deleteProcessLogByProcessObjId(processObjId);
    }

    public void insertProcessLog(ProcessLog processLog) {
        if (StringUtils.isEmpty(processLog.getId()))
            processLog.setId(UUID.getUUID());
        processLogDao.insertProcessLog(processLog);
    }

    public ProcessLog loadProcessLog(String id) {
        return processLogDao.loadProcessLog(id);
    }

    public List selectProcessLogByProcessObjId(String processObjId) {
        return processLogDao.selectProcessLogByProcessObjId(processObjId);
    }

	@Override
	public void log(Ticket ticket,String curState,String tranName) {
		UserBean currentUser = AppContextMgr.getCurrentUser();
		// With no current user, the admin account becomes the actor; a null result from that
		// lookup would fail at the next line.
		if (currentUser == null)
			currentUser = UserServiceProvider.getInstance().getUserFacade().getUserByAccount("admin");
		
		ProcessLog action=new ProcessLog();
		action.setActorId(currentUser.getId());
		action.setActorName(currentUser.getName());
		action.setProcessObjId(ticket.getId());
		// When the ticket's class has no getMemo method, m is null and the memo stays unset.
		Method m=ClzUtils.getMethod(ticket.getClass(), "getMemo", null);
		if (m!=null) {
			// Any reflection failure, including a non-String return value, is rethrown unchecked
			// before the record is inserted.
			try {
				action.setMemo((String)m.invoke(ticket, (Object[])null));
			} catch (Exception e) {
				throw new ApplicationInformUncheckedException(e);
			} 
		}		
		action.setStage(curState);
		action.setSubmit(tranName);
		action.setRecordTime(new Date());
		// insertProcessLog assigns a UUID when the id is empty, so the record forwarded below
		// carries the id it was stored with.
		insertProcessLog(action);
		
		if (ticket instanceof ProcessObject) {
			ProcessObject po=(ProcessObject)ticket;
			if(po.isRemoteAssist())	{			
				TicketAssistMgr.getTicketAssist().addProcessLog(po.getSrcOrgNodeId(), po.getSrcProcObjId()
						, action);
			}
		}
	}
}
