/*
 * Plain bean for one report directory. Its fields are filled through setters, with no checks.
 */
package com.callaria.carrier.report.entity;

/**
 * 报表分组，即报表根目录下的一个目录：path 为相对报表根目录的路径，根分组为空串。
 */
public class ReportGroup {
	private String name;
	/**
	 * Starts as the empty string rather than null, so a newly built group already stands for the
	 * root before setPath is called.
	 */
	private String path = "";
	private long parentId;
	private int index;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
