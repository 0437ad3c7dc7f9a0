/*
 * Declares storage operations for process log records, keyed by id or by process object id, plus
 * log, which builds a record from a ticket, its current state and a transition name and saves it.
 */
package com.callaria.dynabiz.bizproc.logic;

import com.callaria.dynabiz.bizproc.entity.ProcessLog;
import com.callaria.itil.ticket.bean.Ticket;

import java.util.List;

public interface ProcessLogFacade {
	void insertProcessLog(ProcessLog processLog);

	void deleteProcessLog(String id);

	ProcessLog loadProcessLog(String id);
	
	List selectProcessLogByProcessObjId(String processObjId);
	
	void deleteProcessLogByProcessObjId(String processObjId);
	
	/**
	 * 将过程日志保存到数据库
	 * @throws ApplicationInformUncheckedException
	 */
	public void log(Ticket ticket,String curState,String tranName);
}
