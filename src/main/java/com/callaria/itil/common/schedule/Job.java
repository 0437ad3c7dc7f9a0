package com.callaria.itil.common.schedule;

import java.util.Date;

import org.quartz.JobDataMap;

/**
 * 定义作业的对象
 * 
 */
public interface Job {
	/** 遗忘 */
	public final static int MISFIRE_INSTRUCT_IGNORE = 2;

	/** 重新调用 */
	public final static int MISFIRE_INSTRUCT_RECRUIT = 11;

	/**
	 * 获得Job的名称
	 * 
	 * @return Job的名称
	 */
	public String getName();

	/**
	 * 获得cron表达式
	 * 
	 * @return cron表达式
	 */
	public String getCron();

	/**
	 * 开始时间
	 * 
	 * @return 开始执行作业的时间
	 */
	public Date getStartTime();

	/**
	 * 休止时间
	 * 
	 * @return 休止时间,不再执行作业
	 */
	public Date getAbateTime();

	/**
	 * 最后一次预定时间
	 * 
	 * @return 最后一次预定时间
	 */
	public Date getLastScheduledTime();

	/**
	 * 获得作业的任务链
	 * 
	 * @return 作业的任务链
	 */
	public JobTaskChain getJobTaskChain();

	/**
	 * 获得错过调度时的处理方式
	 * 
	 * @return 错过调度时的处理方式
	 * @see #MISFIRE_INSTRUCT_IGNORE
	 * @see #MISFIRE_INSTRUCT_RECRUIT
	 */
	public int getMisfireInstruction();

	/**
	 * 获取作业定义的参数
	 * 
	 * @return JobDataMap 作业定义的参数
	 */
	public JobDataMap getJobData();
}
