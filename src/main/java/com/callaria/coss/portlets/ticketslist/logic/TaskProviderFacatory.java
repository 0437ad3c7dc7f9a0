/*
 * Singleton registry that finds a TaskProvider by its getCode value in a list injected through
 * setTaskProviders. A null or empty code, a missing list or no matching code each return null;
 * with duplicate codes the first in list order wins.
 */
package com.callaria.coss.portlets.ticketslist.logic;

import java.util.List;

/**
 * 任务数据提供者工厂，按标识返回对应的数据提供者
 * 
 */
public class TaskProviderFacatory {
	private static final TaskProviderFacatory instance = new TaskProviderFacatory();
	/**
	 * Null until setTaskProviders is called; the list is kept as given and not copied.
	 */
	private List<TaskProvider> taskProviders;

	/**
	 * 私有构造方法, 单例模式
	 * 
	 */
	private TaskProviderFacatory() {
	}

	public static TaskProviderFacatory getInstance() {
		return instance;
	}

	/**
	 * 根据数据提供者标识返回对应的数据提供者
	 * 
	 * @param providerCode
	 *            数据提供者标识
	 * @return TaskProvider
	 * 
	 */
	public TaskProvider getTaskProvider(String providerCode) {
		if (providerCode == null || providerCode.length() == 0) {
			return null;
		}
		if (taskProviders == null || taskProviders.isEmpty()) {
			return null;
		}
		for (TaskProvider provider : taskProviders) {
			if (providerCode.equals(provider.getCode())) {
				return provider;
			}
		}
		return null;
	}

	/**
	 * 设置所有任务数据提供者实现
	 * 
	 * @param taskProviders
	 *            任务数据提供者集合
	 * 
	 */
	public void setTaskProviders(List<TaskProvider> taskProviders) {
		this.taskProviders = taskProviders;
	}

}
