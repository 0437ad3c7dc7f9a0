/*
 * Carries one row of the field configuration page as plain strings, combining a field's definition
 * details with its usage settings for one category. Each property is a simple getter and setter
 * pair with no conversion or defaults, so every value is null until set.
 */
package com.callaria.itil.dynamodel.bean;

/**
 * 扩展字段配置页面上的一行：字段的基本信息及其使用配置（Y/N）。
 */
public class ExtendFieldVO {
	private String fieldid;
	private String label;
	private String description;
	private String dataTypeLabel;
	private String cicategory;
	private String ownerType;
	private String builtin;
	private String extend;
	private String extended;
	private String active;
	private String listfield;

	public String getFieldid() {
		return fieldid;
	}

	public void setFieldid(String fieldid) {
		this.fieldid = fieldid;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDataTypeLabel() {
		return dataTypeLabel;
	}

	public void setDataTypeLabel(String dataTypeLabel) {
		this.dataTypeLabel = dataTypeLabel;
	}

	public String getCicategory() {
		return cicategory;
	}

	public void setCicategory(String cicategory) {
		this.cicategory = cicategory;
	}

	public String getOwnerType() {
		return ownerType;
	}

	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}

	public String getBuiltin() {
		return builtin;
	}

	public void setBuiltin(String builtin) {
		this.builtin = builtin;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public String getExtended() {
		return extended;
	}

	public void setExtended(String extended) {
		this.extended = extended;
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
