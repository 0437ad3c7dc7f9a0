/*
 * One property captured from a traced object, holding its raw value and a separate display value.
 * toText turns either one into the string form that BeanTraceFacadeImpl stores, and that same form
 * is what TraceableAdapter parses back when it restores a property of a different type.
 */
package com.callaria.module.beantrace.bean;

import com.callaria.common.util.DateUtil;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 被追踪对象的一个属性：名称、显示标签、值及显示值；column 为该属性所存的列（动态字段）。
 */
public class PropertyTraced {
	private String name;
	private String label;
	private String column;
	/**
	 * Raw value; when it is restored into an object, it is converted only if it is not already an
	 * instance of the target property's type.
	 */
	private Object value;
	private Object displayValue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(Object displayValue) {
		this.displayValue = displayValue;
	}

	/**
	 * 显示值的文本：日期为yyyy-MM-dd HH:mm:ss，数组以逗号连接，null仍为null。
	 */
	public String getDisplayValueAsString() {
		return toText(displayValue);
	}

	/**
	 * 值的文本形式，也是它保存的形式。
	 */
	public static String toText(Object value) {
		if (value == null)
			return null;
		if (value instanceof Date)
			return DateUtil.format((Date) value, DateUtil.DEFAULT_PATTERN);
		// Only object arrays are joined; a primitive array such as int[] is not an Object[] and
		// falls through to toString below.
		if (value instanceof Object[])
			return StringUtils.join((Object[]) value, ",");
		return value.toString();
	}
}
