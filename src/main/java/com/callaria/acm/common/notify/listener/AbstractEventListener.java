/*
 * Implements action by switching on the event type to one of four abstract handlers, leaving
 * support to subclasses.
 */
package com.callaria.acm.common.notify.listener;

/**
 * 按事件类型分派到 onAdd、onUpdate、onDelete、onChange 的监听器
 */
public abstract class AbstractEventListener<T> implements EventListener<T> {

	public void action(Event<T> event) {
		switch (event.getType()) {
		case Event.ADD:
			onAdd(event);
			break;
		case Event.UPDATE:
			onUpdate(event);
			break;
		case Event.DELETE:
			onDelete(event);
			break;
		case Event.CHANGE:
			onChange(event);
			break;
		// MAP and any unlisted type land here and are ignored.
		default:
		}
	}

	public abstract void onAdd(Event<T> event);

	public abstract void onUpdate(Event<T> event);

	public abstract void onDelete(Event<T> event);

	public abstract void onChange(Event<T> event);
}
