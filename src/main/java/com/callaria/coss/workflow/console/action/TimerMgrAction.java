/*
 * Lists the engine's timer jobs filtered by job kind, case, process and date range, and keeps one
 * page of them in resultList. Each call fetches the shared TimerManager through getTimerManager,
 * which turns a lookup failure into an unchecked exception. Separate methods fire or remove a
 * single named job and report the engine's boolean result.
 */
package com.callaria.coss.workflow.console.action;

import java.util.List;

import net.joinwork.bpm.engine.exception.BPMException;
import net.joinwork.bpm.engine.timer.TimerManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 定时管理。
 * 
 */
public class TimerMgrAction extends CommonAction {
	private static final long serialVersionUID = 8394003449410730029L;
	private static transient Log logger = LogFactory.getLog(TimerMgrAction.class);
	private int caseId = 0;
	private String processId;
	private List resultList;
	/**
	 * Chooses the job kind: "Case" maps to 1, "Process" to 2, "Deadline" to 3, and anything else
	 * to 0 in doDataProcess.
	 */
	private String jobType = "Case";
	
	@Override
	protected void doDataProcess() {
		// Zero-based page: page 3 with pageSize 10 starts at record 30.
		int startRecord = page.getCurPage() * pageSize;

		int dataType = 0;
		if ("Case".equals(jobType))
			dataType = 1;
		else if ("Process".equals(jobType))
			dataType = 2;
		else if ("Deadline".equals(jobType))
			dataType = 3;
		try {
			resultList = getTimerManager().getTimerJob(dataType, caseId, processId, startDateTime, endDateTime, 0, 1000);

			totalRecords = resultList.size();
			int len = pageSize;
			// On the last page len shrinks to the remaining records; a start past the end yields
			// an empty page.
			startRecord = Math.min(startRecord, totalRecords);
			if (startRecord + pageSize > totalRecords) {
				len = totalRecords - startRecord;
			}
			resultList = resultList.subList(startRecord, startRecord + len);
		} catch (BPMException e) {
			// On failure resultList keeps its previous value, which is null before the first
			// successful query.
			logger.error("获取定时数据失败。", e);
		}
	}

	/**
	 * The jobType parameter shadows the field and goes to the engine unchanged. Returns the
	 * engine's result, or false after logging a failure.
	 */
	public boolean fireTimerJob(String name, String jobType) {
		try {
			return getTimerManager().fireTimeJob(name, jobType);
		} catch (BPMException e) {
			logger.error("触发定时活动失败。", e);
			return false;
		}
	}
	
	public boolean cancelTimerJob(String name, String jobType) {
		try {
			return getTimerManager().removeTimeJob(name, jobType);
		} catch (BPMException e) {
			logger.error("取消定时活动失败。", e);
			return false;
		}
	}

	private TimerManager getTimerManager() {
		TimerManager timerManager = null;
		try {
			timerManager = TimerManager.getTimerManager();
		} catch (BPMException e) {
			logger.error("获取定时管理器失败。", e);
			throw new IllegalStateException("获取定时管理器失败。", e);
		}
		return timerManager;
	}

	public int getCaseId() {
		return caseId;
	}

	public void setCaseId(int caseId) {
		this.caseId = caseId;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public List getResultList() {
		return resultList;
	}

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}
}
