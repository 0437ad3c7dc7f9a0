package com.callaria.cmdb.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for a template (class of configuration items) of the CMDB client
 * (com.callaria.cmdb.api, the client of the CMDB server, a separate program that is not to be
 * had): its id, code, name, its path from the root template ("Object/hr/employee") and its
 * attributes.
 */
public class Template {
	final String id;
	final String code;
	final String name;
	final String path;
	final String parentId;
	final List<Attribute> attributes = new ArrayList<Attribute>();

	Template(String id, String code, String name, Template parent) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.path = parent == null ? code : parent.path + "/" + code;
		this.parentId = parent == null ? null : parent.id;
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
