package com.callaria.cmdb.api.data;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the CMDB client's set of an instance's attribute values, one per attribute code
 * (the CMDB server is not to be had).
 */
public class AttributeValueSet implements Iterable<AttributeValue> {
	private final Map<String, AttributeValue> values = new LinkedHashMap<String, AttributeValue>();

	/**
	 * A value for a code already in the set is copied into the value held there, so whoever holds
	 * that one sees the change.
	 */
	public void add(AttributeValue value) {
		AttributeValue held = values.get(value.getCode());
		if (held == null)
			values.put(value.getCode(), value);
		else
			held.setValue(value.getValue());
	}

	public AttributeValue get(String code) {
		return values.get(code);
	}

	public Iterator<AttributeValue> iterator() {
		return values.values().iterator();
	}
}
