/*
 * Describes one column for business object table statements. Name, type and length describe the
 * column, and value holds the data to write or to match. value is an untyped Object, and nothing
 * here checks it against the column type.
 */
package com.callaria.dynabiz.bizobject.entity.impl;

/**
 * 业务对象表（dynabiz_bizobj_[code]）的一列：列名、列类型、长度，以及写入或作为条件的值。
 */
public class BizFieldForDb {
	private String name;

	private String type;

	private int length;

	private Object value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
