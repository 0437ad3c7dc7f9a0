/*
 * Plain holder for one category-and-field usage setting, saved by saveOrUpdateCustomFieldConfig as
 * an update first and an insert when no row changed; BaseField builds active, listed defaults for
 * built-in types.
 */
package com.callaria.itil.dynamodel.bean;

/**
 * 字段在某类对象（cicategory）上的使用配置：active为是否有效，listfield为是否在列表中显示（Y/N）。
 * fieldid为扩展字段id，或基础字段的类型id（见BaseField）。
 */
public class CustomFieldConf {
	private String cicategory;
	private String fieldid;
	private String active;
	private String listfield;

	public String getCicategory() {
		return cicategory;
	}

	public void setCicategory(String cicategory) {
		this.cicategory = cicategory;
	}

	public String getFieldid() {
		return fieldid;
	}

	public void setFieldid(String fieldid) {
		this.fieldid = fieldid;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getListfield() {
		return listfield;
	}

	public void setListfield(String listfield) {
		this.listfield = listfield;
	}
}
