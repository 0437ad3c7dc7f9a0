package com.callaria.itil.common.schedule;

import com.callaria.itil.common.schedule.event.JobProviderListener;

import java.util.List;

/**
 * 作业提供者定义
 * 
 */
public interface JobProvider {
	/**
	 * 获得当前的所有作业定义
	 * @return 作业定义集合，<code>Job</code>类型对象。
	 */
	public List getInitialJobs();

	/**
	 * 通知作业提供者监听器相应的作业加载完毕（增加作业完毕）事件
	 * 
	 * @param job 增加的作业
	 * @return 是否正常处理
	 */
	public boolean fireJobAdded(Job job);

	/**
	 * 通知作业提供者监听器相应的作业删除事件。只需通知，作业提供者要删除该作业那么删除即可
	 * 
	 * @param job 删除的作业
	 * @return 被删除的作业，若作业为null返回null;
	 */
	public Job fireJobRemoved(Job job);

	/**
	 * 增加作业提供者事件监听器
	 * 
	 * @param listener 作业提供者事件监听器
	 * @return 增加的监听器
	 */
	public JobProviderListener addJobProviderListener(JobProviderListener listener);

	/**
	 * 移除作业提供者事件监听器
	 * 
	 * @param listener 作业提供者事件监听器
	 * @return 是否移除成功
	 */
	public boolean removeJobProviderListener(JobProviderListener listener);
}
