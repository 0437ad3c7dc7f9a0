package com.callaria.coredb.entity;

/**
 * Stands in for a CI group (a navigation node of the configuration library) of the CMDB server,
 * a separate program that is not to be had: its id, name and parent group.
 */
public class CIGroup {
	private final String id;
	private final String name;
	private final CIGroup parent;

	public CIGroup(String id, String name, CIGroup parent) {
		this.id = id;
		this.name = name;
		this.parent = parent;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public CIGroup getParent() {
		return parent;
	}
}
