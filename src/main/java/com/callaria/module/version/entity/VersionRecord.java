package com.callaria.module.version.entity;

import java.sql.Date;

/**
 * 一条版本记录：ID（如coss、dw）、数据库的版本号和构建日期。
 */
public class VersionRecord {
	private String id;
	private String versionNum;
	private Date buildDate;

	public VersionRecord(String id, String versionNum, Date buildDate) {
		this.id = id;
		this.versionNum = versionNum;
		this.buildDate = buildDate;
	}

	public String getId() {
		return id;
	}

	public String getVersionNum() {
		return versionNum;
	}

	public Date getBuildDate() {
		return buildDate;
	}
}
