package com.callaria.itil.common.schedule;

import java.io.Serializable;

/**
 * 作业任务链的抽象表达定义。
 * 
 */
public interface JobTaskChain extends Serializable {
	/** 链中任务串行调度 */
	public final static int SCHED_MODE_ORDER = 1;

	/** 链中任务同步调度 */
	public final static int SCHED_MODE_SYNC = 2;

	/**
	 * 获得任务
	 * 
	 * @return 任务定义
	 */
	public JobTask getJobTask();

	/**
	 * 获取下一个任务定义
	 * 
	 * @return 下一个任务定义
	 */
	public JobTaskChain getNextChain();

	/**
	 * 获取作业任务链调度模式：串行，同步
	 * 
	 * @return SCHED_MODE_ORDER, SCHED_MODE_SYNC
	 */
	public int getScheduleMode();
}
