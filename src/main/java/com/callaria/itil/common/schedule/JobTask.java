package com.callaria.itil.common.schedule;

import java.io.Serializable;

import org.quartz.JobDataMap;

/**
 * 作业的任务定义
 * 
 */
public interface JobTask extends Serializable {
	/**
	 * 继续执行任务链
	 */
	public final static int EXIT_CONTINUE_TASKCHAIN = 1;

	/**
	 * 中断任务链執行
	 */
	public final static int EXIT_INTERRUPT_TASKCHAIN = 2;

	/**
	 * 获取任务参数
	 * 
	 * @return JobDataMap 任务参数的集合
	 */
	public JobDataMap getTaskParam();

	/**
	 * 初始化
	 * 
	 * @param jobData 任务参数
	 * @return 是否初始化成功，失败时不执行任务
	 */
	public boolean init(JobDataMap jobData);

	/**
	 * 执行作业
	 * 
	 * @param job 需要执行的作业
	 * @throws Exception
	 */
	public void execute(Job job) throws Exception;

	/**
	 * 作业运行结束后从此退出
	 * 
	 * @return 任务运行后的退出值
	 */
	public int exit();

	/**
	 * 任务运行错误时执行动作
	 * 
	 * @param exceptionWhenExcecute 执行出错的异常
	 */
	public void onError(Exception exceptionWhenExcecute);

	/**
	 * 工作运行成功后执行从此动作
	 * 
	 */
	public void onSuccess();
}
