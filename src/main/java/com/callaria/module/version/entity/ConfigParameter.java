package com.callaria.module.version.entity;

/**
 * 版本管理的参数：版本记录的ID和SQL脚本文件的编码。
 */
public class ConfigParameter {
	private String id;
	private String sqlFileCharsetName = "UTF-8";

	public ConfigParameter(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getSqlFileCharsetName() {
		return sqlFileCharsetName;
	}

	public void setSqlFileCharsetName(String sqlFileCharsetName) {
		this.sqlFileCharsetName = sqlFileCharsetName;
	}
}
