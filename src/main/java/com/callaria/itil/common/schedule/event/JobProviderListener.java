package com.callaria.itil.common.schedule.event;

import com.callaria.itil.common.schedule.Job;

import java.util.EventListener;

/**
 * 监听jobProvider的事件，从jobProvider生成时开始，开发者可以及时获得新增任务或删除任务
 * 
 */
public interface JobProviderListener extends EventListener {
	/**
	 * 会在jobProvider中的configParameter有更新时，通过<code>jobProvider.fireJobAdded</code>
	 * 方法通知监听器。此时此方法会在监听器中被调用。
	 * 
	 * @param job
	 *            被添加的任务
	 */
	public void jobAdded(Job job);

	/**
	 * 会在jobProvider中的configParameter有更新时，移除原有的Job任务。
	 * 
	 * @param job
	 *            即将被删除的Job任务
	 */
	public void jobRemoved(Job job);
}
