package com.callaria.cmdb.api.model;

/**
 * Stands in for an attribute of a CMDB template (com.callaria.cmdb.api, client of the CMDB
 * server, not to be had): its id, code, name and data type ("string", "date", "attachFile",
 * "image", ...).
 */
public class Attribute {
	final String id;
	private final String code;
	private final String name;
	private final String dataType;

	Attribute(String id, String code, String name, String dataType) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.dataType = dataType;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getDataType() {
		return dataType;
	}
}
