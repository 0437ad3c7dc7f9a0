/*
 * Declares the operations on object change-log entries: single and batch insert, delete and load
 * by id, and lookup or bulk delete by either a process log id or a process object id.
 */
package com.callaria.dynabiz.bizproc.logic;

import com.callaria.dynabiz.bizproc.entity.ObjectChangeLog;

import java.util.List;

public interface ObjectChangeLogFacade {
	void insertObjectChangeLog(ObjectChangeLog objectChangeLog);
	
	void insertObjectChangeLogBatch(List<ObjectChangeLog> objectChangeLogList);

	void deleteObjectChangeLog(String id);
	
	ObjectChangeLog loadObjectChangeLog(String id);
	
	List<ObjectChangeLog> selectObjectChangeLogByProcessLogId(String processLogId);
	
	List<ObjectChangeLog> selectObjectChangeLogByProcessObjId(String processObjId);
	
	void deleteObjectChangeLogByProcessLogId(String processLogId);

	void deleteObjectChangeLogByProcessObjId(String processObjId);

}
