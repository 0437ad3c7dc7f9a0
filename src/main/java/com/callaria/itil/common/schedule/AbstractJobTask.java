/*
 * Supplies default JobTask callbacks so a subclass needs only execute: init accepts any parameter
 * map, exit lets the chain continue, onError logs the exception and onSuccess does nothing.
 */
package com.callaria.itil.common.schedule;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobDataMap;

/**
 * <code>JobTask</code>的抽象类
 * 
 */
public abstract class AbstractJobTask implements JobTask {
	private static final long serialVersionUID = 6625518912903469016L;

	private static final transient Log log = LogFactory.getLog(AbstractJobTask.class);

	/**
	 * 任务参数
	 */
	protected JobDataMap taskParam;
	
	/**
	 * 继续任务链
	 * @return <code>EXIT_CONTINUE_TASKCHAIN</code>
	 */
	public int exit() {
		return EXIT_CONTINUE_TASKCHAIN;
	}

	/**
	 * 初始化任务
	 * @return true
	 */
	public boolean init(JobDataMap jobData) {
		return true;
	}

	/**
	 * 任务失败时的默认处理
	 * 
	 * @param exceptionWhenExcecute 出错时的异常对象
	 */
	public void onError(Exception exceptionWhenExcecute) {
		log.error("运行作业时出错", exceptionWhenExcecute);
	}

	/**
	 * 任务成功运行时的默认处理
	 */
	public void onSuccess() {
	}

	/**
	 * 获得任务参数
	 * 
	 * @return 任务参数
	 */
	public JobDataMap getTaskParam() {
		// Created lazily so callers always get a map; after setTaskParam(null) the next read
		// creates a fresh empty one.
		if (taskParam == null)
			taskParam = new JobDataMap();
		return taskParam;
	}

	/**
	 * 设置任务参数
	 *  
	 */
	public void setTaskParam(JobDataMap taskParam) {
		this.taskParam = taskParam;
	}
}
