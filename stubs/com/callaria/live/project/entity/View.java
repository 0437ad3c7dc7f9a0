package com.callaria.live.project.entity;

import java.util.List;

/**
 * Stands in for a view of the Live platform (a separate product that is not to be had): a named
 * view of a project, under a parent view or at the project's top (no parent), with its child views.
 */
public class View {
	private String id;
	private String name;
	private String projectId;
	private View parent;
	private List<View> children;

	public View(String id, String name, String projectId, View parent) {
		this.id = id;
		this.name = name;
		this.projectId = projectId;
		this.parent = parent;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProjectId() {
		return projectId;
	}

	public View getParent() {
		return parent;
	}

	public List<View> getChildren() {
		return children;
	}

	public void setChildren(List<View> children) {
		this.children = children;
	}
}
