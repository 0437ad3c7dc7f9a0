/*
 * Change event with final fields, carrying either one source or a list of sources, plus the type
 * and source class that listeners test.
 */
package com.callaria.acm.common.notify.listener;

import java.util.List;

/**
 * ACM 数据变化的事件：单个对象（source）或一组对象（sourceList），sourceClass 为它们的类型
 */
public class Event<T> {
	/** 新增 */
	public static final int ADD = 1;
	/** 修改 */
	public static final int UPDATE = 2;
	/** 删除 */
	public static final int DELETE = 3;
	/** 关系变化（如上级、成员变化） */
	public static final int CHANGE = 4;
	/** 会话登录、登出：source 为 Map，键 sessionId、account、remoteIp、event(login/logout) */
	public static final int MAP = -1;

	private final int type;
	private final T source;
	private final List<T> sourceList;
	private final Class<?> sourceClass;

	public Event(int type, T source) {
		this.type = type;
		this.source = source;
		this.sourceList = null;
		// The class comes from the runtime object, so a null source throws NullPointerException
		// here.
		this.sourceClass = source.getClass();
	}

	public Event(int type, List<T> sourceList, Class<T> sourceClass) {
		this.type = type;
		// The list form leaves source null and takes the class explicitly, since an empty list has
		// no element to ask.
		this.source = null;
		this.sourceList = sourceList;
		this.sourceClass = sourceClass;
	}

	public int getType() {
		return type;
	}

	public T getSource() {
		return source;
	}

	public List<T> getSourceList() {
		return sourceList;
	}

	public Class<?> getSourceClass() {
		return sourceClass;
	}
}
