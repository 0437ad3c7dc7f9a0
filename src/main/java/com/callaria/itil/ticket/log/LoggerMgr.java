/*
 * Registers every Logger bean from the Spring bean factory into a static map keyed by each ticket
 * type the logger reports, and looks loggers up by type. Because the map is static, registrations
 * made by the instance Spring creates are visible through getInstance(). An unknown type yields
 * null.
 */
package com.callaria.itil.ticket.log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

public class LoggerMgr implements BeanFactoryPostProcessor {
	private static final Map loggers = new HashMap();
		
	private static final LoggerMgr instance = new LoggerMgr();

	private LoggerMgr() {
	}
	
	public static LoggerMgr getInstance() {
		return instance;
	}
	
	public Logger getLogger(String ticketType) {
		return (Logger)loggers.get(ticketType);
	}

	public void addLogger(Logger logger) {
		// Each reported type maps to this logger, replacing any logger added earlier for the same
		// type; an empty array registers nothing.
		String[] ticketType = logger.getTicketType();
		for (int i = 0; i < ticketType.length; i++)
			loggers.put(ticketType[i], logger);
	}

	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
		Map callBacks = beanFactory.getBeansOfType(Logger.class);
		Iterator i = callBacks.values().iterator();
		while (i.hasNext())
			addLogger((Logger)i.next());
	}
}
