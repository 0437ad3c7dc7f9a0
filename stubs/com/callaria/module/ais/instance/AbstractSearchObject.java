package com.callaria.module.ais.instance;

import java.util.Map;

/**
 * Stands in for a document of the full-text search server's client (AIS, a separate program that
 * is not to be had): its id, module, class, type and the named values that are indexed with it.
 */
public abstract class AbstractSearchObject {
	private String id;
	private String moduleId;
	private String classId;
	private String type;
	private Map<String, Object> propertiesMap;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Map<String, Object> getPropertiesMap() {
		return propertiesMap;
	}

	public void setPropertiesMap(Map<String, Object> propertiesMap) {
		this.propertiesMap = propertiesMap;
	}
}
