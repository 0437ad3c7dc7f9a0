package com.callaria.live.project.entity;

import java.util.List;

/**
 * Stands in for a project of the Live platform (a separate product that is not to be had): a named
 * project in a domain, holding its top views.
 */
public class Project {
	private String id;
	private String name;
	private String domainId;
	private List<View> viewList;

	public Project(String id, String name, String domainId) {
		this.id = id;
		this.name = name;
		this.domainId = domainId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDomainId() {
		return domainId;
	}

	public List<View> getViewList() {
		return viewList;
	}

	public void setViewList(List<View> viewList) {
		this.viewList = viewList;
	}
}
