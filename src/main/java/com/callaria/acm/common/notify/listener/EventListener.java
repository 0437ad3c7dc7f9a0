package com.callaria.acm.common.notify.listener;

/**
 * ACM 事件的监听器：support 为真的事件交给 action 处理
 */
public interface EventListener<T> {
	/**
	 * Called before action for every fired event. An exception thrown here is logged the same way
	 * as one from action.
	 */
	boolean support(Event<T> event);

	void action(Event<T> event);
}
