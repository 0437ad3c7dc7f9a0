/*
 * Static registry that fires each event synchronously to its listeners in registration order.
 */
package com.callaria.acm.common.notify.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ACM 事件监听器的登记处；事件在触发它的线程里依次交给支持它的监听器，
 * 一个监听器出错只记日志，不影响其它监听器和触发方
 */
public class EventListenerManager {
	private static final Log log = LogFactory.getLog(EventListenerManager.class);
	/**
	 * Copy-on-write lets fire iterate a snapshot while listeners are added concurrently; a
	 * listener added twice is kept and called twice.
	 */
	private static final List<EventListener<?>> listeners = new CopyOnWriteArrayList<EventListener<?>>();

	public static void addListener(EventListener<?> listener) {
		listeners.add(listener);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void fire(Event<?> event) {
		for (EventListener listener : listeners) {
			// Only RuntimeException is caught; an Error stops the remaining listeners.
			try {
				if (listener.support(event))
					listener.action(event);
			} catch (RuntimeException e) {
				log.error("ACM事件监听器" + listener.getClass().getName() + "处理事件出错", e);
			}
		}
	}
}
