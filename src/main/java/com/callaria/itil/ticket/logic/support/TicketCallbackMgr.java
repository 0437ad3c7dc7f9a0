/*
 * Collects every TicketCallback bean from the Spring bean factory and registers each under the
 * ticket type it reports. It then serves lookups by type, returning null for unregistered types.
 * The map is static, so the instance Spring runs as a post-processor and the one from
 * getInstance() see the same registrations.
 */
package com.callaria.itil.ticket.logic.support;

import com.callaria.itil.ticket.logic.TicketCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/**
 * 工单对象交互回调類管理類
 */
public final class TicketCallbackMgr implements BeanFactoryPostProcessor {
	
	/**
	 * 工单对象回调類map　key 为TicketType		Value 为TicketType对应的callback
	 */
	private static final Map ticketCallbackMap = new HashMap();
	
	private static  TicketCallbackMgr instance;
	
	private TicketCallbackMgr() {
	}
	
	/**
	 * The instance is created on first call. Spring's post-processor object is a separate instance
	 * but fills the same static map.
	 */
	public static TicketCallbackMgr getInstance(){
		if(instance == null)
			instance = new TicketCallbackMgr();
		return instance;
	}
	
	/**
	 * 按回调对象的工单类型注册回调对象
	 * @param callback
	 */
	public void addTicketCallback(TicketCallback callback) {
		// Each ticket type holds one callback; a later callback reporting the same type replaces
		// the earlier one.
		ticketCallbackMap.put(callback.getTicketType(),callback);
	}
	
	/**
	 * 根据工单类型获得对应的回调对象
	 * @param ticketType
	 */
	public TicketCallback getTicketCallback(String ticketType) {
		return (TicketCallback) ticketCallbackMap.get(ticketType);
	}
	
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory)	throws BeansException {
		Map callBacks = beanFactory.getBeansOfType(TicketCallback.class);
		// Only the bean objects are registered; their bean names are ignored, and the order
		// follows what getBeansOfType returns.
		for(Iterator ite=callBacks.entrySet().iterator();ite.hasNext();){
			Map.Entry callBackEntry = (Map.Entry) ite.next();
			addTicketCallback((TicketCallback) callBackEntry.getValue());
		}
	}
}
