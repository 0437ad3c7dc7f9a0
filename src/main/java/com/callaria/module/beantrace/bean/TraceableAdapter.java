/*
 * Implements Traceable by reflection. getTracedProperties walks the object's bean properties,
 * keeps those that have both a getter and a setter and a type in the listed simple types, and then
 * appends whatever getTracedDynaProperties returns. resolveProperty does the reverse for one
 * recorded property; when the recorded value's type no longer matches, it converts the value
 * through its toText form.
 */
package com.callaria.module.beantrace.bean;

import com.callaria.common.util.TypeConvertUtil;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 按JavaBean属性追踪的基类：记录可读写的简单类型属性（文本、数值、布尔、日期），
 * 再加上子类给出的动态属性（getTracedDynaProperties）。
 */
public abstract class TraceableAdapter implements Traceable {
	private static final Log logger = LogFactory.getLog(TraceableAdapter.class);

	/**
	 * Primitive and wrapper classes are both listed because the check uses the declared property
	 * type, e.g. int for getCount(), not Integer.
	 */
	private static final List<Class> TRACED_TYPES = Arrays.<Class> asList(String.class, Date.class, Integer.class,
			int.class, Long.class, long.class, Double.class, double.class, Float.class, float.class, Boolean.class,
			boolean.class, BigDecimal.class);

	public List<PropertyTraced> getTracedProperties() {
		List<PropertyTraced> props = new ArrayList<PropertyTraced>();
		for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(this)) {
			// A setter is required as well, so that every recorded property can later be written
			// back by resolveProperty.
			if (pd.getReadMethod() == null || pd.getWriteMethod() == null || !TRACED_TYPES.contains(pd.getPropertyType()))
				continue;
			try {
				Object value = pd.getReadMethod().invoke(this);
				PropertyTraced pt = new PropertyTraced();
				pt.setName(pd.getName());
				pt.setLabel(pd.getName());
				pt.setValue(value);
				pt.setDisplayValue(value);
				props.add(pt);
			} catch (Exception e) {
				// 取值出错的属性不记录
				logger.debug("读取属性" + pd.getName() + "出错，不追踪该属性", e);
			}
		}
		List<PropertyTraced> dynaProps = getTracedDynaProperties();
		if (dynaProps != null)
			props.addAll(dynaProps);
		return props;
	}

	/**
	 * 动态字段等不是JavaBean属性的追踪属性，默认没有。
	 */
	public List<PropertyTraced> getTracedDynaProperties() {
		return null;
	}

	/**
	 * 按名称设回属性值，值按属性类型转换；本对象已没有的属性忽略。
	 */
	public void resolveProperty(PropertyTraced propertyTraced) throws Exception {
		PropertyDescriptor pd = PropertyUtils.getPropertyDescriptor(this, propertyTraced.getName());
		if (pd == null || pd.getWriteMethod() == null)
			return;
		Object value = propertyTraced.getValue();
		// For example, a Long recorded earlier for a property now declared int is rendered by
		// toText and handed to TypeConvertUtil together with the int class.
		if (value != null && !pd.getPropertyType().isInstance(value))
			value = TypeConvertUtil.convertValueToObject(PropertyTraced.toText(value), pd.getPropertyType());
		// A primitive setter cannot take null, so the property keeps its current value instead.
		if (value == null && pd.getPropertyType().isPrimitive())
			return;
		pd.getWriteMethod().invoke(this, value);
	}
}
