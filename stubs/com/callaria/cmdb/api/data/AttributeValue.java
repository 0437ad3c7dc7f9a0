package com.callaria.cmdb.api.data;

/**
 * Stands in for the CMDB client's attribute value (com.callaria.cmdb.api, client of the CMDB
 * server, not to be had): an attribute code and its value.
 */
public class AttributeValue {
	private final String code;
	private Object value;

	public AttributeValue(String code, Object value) {
		this.code = code;
		this.value = value;
	}

	public String getCode() {
		return code;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
