/*
 * Plain bean for one row of the report table, used for both reports and report groups. Getters and
 * setters store values as given, with no checks or defaults, so the code that fills it decides
 * which fields are set.
 */
package com.callaria.carrier.report.entity;

/**
 * 报表或报表分组（表 itsm_report）：filename 为相对报表根目录的路径，如“/1-运维/2-事件统计.cpt”；
 * parentId 为上级分组的ACM资源ID，根下为0。
 */
public class Report {
	/**
	 * Kept as a String while parentId is a long, so any comparison between an id and a parentId
	 * needs a conversion by the caller.
	 */
	private String id;
	private String name;
	private String filename;
	private long parentId;
	private int index;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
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
