/*
 * Lets the tracing facade read an object's properties for a version and later set them back one at
 * a time.
 */
package com.callaria.module.beantrace.bean;

import java.util.List;

/**
 * 可被追踪（记录属性值历史版本）的对象。同一对象的各版本以 beanType + beanId 识别。
 */
public interface Traceable {
	String getBeanId();

	String getBeanType();

	/**
	 * 当前要记录的属性及其值。
	 */
	List<PropertyTraced> getTracedProperties();

	/**
	 * 把记录下的一个属性值设回本对象。
	 */
	void resolveProperty(PropertyTraced propertyTraced) throws Exception;
}
