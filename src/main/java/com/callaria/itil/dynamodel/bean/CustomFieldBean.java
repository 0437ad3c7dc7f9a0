/*
 * Wraps one CustomField, whose val holds the loaded value, as one entry of a map keyed by field
 * id.
 */
package com.callaria.itil.dynamodel.bean;

/**
 * 列表中一个对象的一个扩展字段，字段的val为该对象上的值。
 */
public class CustomFieldBean {
	private CustomField field;

	public CustomField getField() {
		return field;
	}

	public void setField(CustomField field) {
		this.field = field;
	}
}
