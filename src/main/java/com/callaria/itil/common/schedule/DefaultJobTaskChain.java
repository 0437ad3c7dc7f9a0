/*
 * A doubly linked chain node holding one task, its two neighbours and a scheduling mode that
 * defaults to SCHED_MODE_ORDER; each link setter also writes the opposite pointer on the other
 * node.
 */
package com.callaria.itil.common.schedule;

/**
 * 作业任务链默认实现
 * 
 */
public class DefaultJobTaskChain implements JobTaskChain {
	private static final long serialVersionUID = 1L;
	private DefaultJobTaskChain preJobChain;

	private DefaultJobTaskChain nextJobChain;

	private JobTask jobTask;
	
	private int scheduleMode = SCHED_MODE_ORDER;

	public JobTask getJobTask() {
		return jobTask;
	}

	public void setJobTask(JobTask jobTask) {
		this.jobTask = jobTask;
	}

	public JobTaskChain getNextChain() {
		return nextJobChain;
	}

	public void setNextJobChain(DefaultJobTaskChain nextJobChain) {
		this.nextJobChain = nextJobChain;
		// Writes the back link on the argument, so the argument must not be null.
		nextJobChain.preJobChain = this;
	}

	public JobTaskChain getPreJobChain() {
		return preJobChain;
	}

	public void setPreJobChain(DefaultJobTaskChain preJobChain) {
		// Mirror of setNextJobChain: the argument gets this node as its next link, so it must not
		// be null.
		this.preJobChain = preJobChain;
		preJobChain.nextJobChain = this;
	}

	/**
	 * 获取作业任务链调度模式：串行，同步
	 * 
	 * @return SCHED_MODE_ORDER, SCHED_MODE_SYNC
	 */
	public int getScheduleMode() {
		return scheduleMode;
	}

	/**
	 * 设置调度模式
	 * 
	 * @param scheduleMode
	 *            作业任务链调度模式
	 */
	public void setScheduleMode(int scheduleMode) {
		this.scheduleMode = scheduleMode;
	}

}
