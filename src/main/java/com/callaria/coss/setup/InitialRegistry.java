/*
 * Acts as a Spring BeanFactoryPostProcessor that gathers every bean implementing Initial or
 * OnceInitial into lists. It also holds the InitialRecordDao that stores which once-only actions
 * have completed. getInstance hands out a lazily created static instance.
 */
package com.callaria.coss.setup;

import com.callaria.coss.setup.dao.InitialRecordDao;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/**
 * 用来获取所有的Initial。用来运行那些需要在spring之后运行的初始化
 */
public class InitialRegistry implements BeanFactoryPostProcessor {
	private static InitialRegistry instance;
	private List<Initial> initials;
	private List<OnceInitial> onceInitials;
	private InitialRecordDao initialRecordDao;

	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
		// 收集beanfactory中所有的Initial和OnceInitial
		Map<String, Initial> map = beanFactory.getBeansOfType(Initial.class);
		// Each list keeps the map's iteration order, so run order follows whatever order the bean
		// factory returns; a null map leaves the field unset.
		if (map != null)
			initials = new LinkedList<Initial>(map.values());

		Map<String, OnceInitial> map2 = beanFactory.getBeansOfType(OnceInitial.class);
		if (map2 != null)
			onceInitials = new LinkedList<OnceInitial>(map2.values());
	}

	List<OnceInitial> getOnceInitials() {
		return onceInitials;
	}

	List<Initial> getInitials() {
		return initials;
	}
	
	public static InitialRegistry getInstance() {
		if (instance == null) {
			instance = new InitialRegistry();
		}
		return instance;
	}

	/**
	 * Injected setter; getInitialRecordDao returns null until this has been called.
	 */
	public void setInitialRecordDao(InitialRecordDao initialRecordDao) {
		this.initialRecordDao = initialRecordDao;
	}

	public InitialRecordDao getInitialRecordDao() {
		return initialRecordDao;
	}

}
