/*
 * Keeps a thread-safe list of provider listeners and broadcasts job-added and job-removed events
 * to them, leaving getInitialJobs to subclasses. Each fire method walks a copy of the list, so a
 * listener may add or remove registrations during a broadcast.
 */
package com.callaria.itil.common.schedule;

import com.callaria.itil.common.schedule.event.JobProviderListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;

/**
 * 作业提供者的抽象类
 *  
 */
public abstract class AbstractJobProvider implements JobProvider {
	/**
	 * Synchronized wrapper that keeps duplicates, so a listener added twice is notified twice and
	 * remove drops only one occurrence.
	 */
	protected List listeners = Collections.synchronizedList(new ArrayList());

	/**
	 * 增加作业提供者事件监听器
	 * 
	 * @param listener 作业提供者事件监听器
	 * @return 增加的监听器
	 */
	public JobProviderListener addJobProviderListener(JobProviderListener listener) {
		listeners.add(listener);
		return listener;
	}

	/**
	 * 移除作业提供者事件监听器
	 * 
	 * @param listener 作业提供者事件监听器
	 * @return 是否移除成功
	 */
	public boolean removeJobProviderListener(JobProviderListener listener) {
		return listeners.remove(listener);
	}

	/**
	 * 通知作业提供者监听器相应的作业加载完毕（增加作业完毕）事件
	 * 
	 * @param job 增加的作业
	 * @return 是否正常处理，job 为 null时返回false
	 */
	public boolean fireJobAdded(final Job job) {
		if (job == null) return false;
		// Iterates over a snapshot, so registrations changed by a callback take effect from the
		// next event; an exception from a listener stops the loop and reaches the caller.
		CollectionUtils.forAllDo(new ArrayList(listeners), new Closure() {
			public void execute(Object obj) {
				JobProviderListener listener = (JobProviderListener) obj;
				listener.jobAdded(job);
			}
		});
		return true;
	}

	/**
	 * 通知作业提供者监听器相应的作业删除事件。只需通知，作业提供者要删除该作业那么删除即可
	 * 
	 * @param job 删除的作业
	 * @return 被删除的作业
	 */
	public Job fireJobRemoved(final Job job) {
		// Unlike fireJobAdded, a null job is still passed to every listener and then returned.
		CollectionUtils.forAllDo(new ArrayList(listeners), new Closure() {
			public void execute(Object obj) {
				JobProviderListener listener = (JobProviderListener) obj;
				listener.jobRemoved(job);
			}
		});
		return job;
	}

	/**
	 * 获得当前的所有作业定义
	 * 
	 * @return 作业定义集合，<code>Job</code>类型对象。
	 */
	public abstract List<Job> getInitialJobs();	
}
