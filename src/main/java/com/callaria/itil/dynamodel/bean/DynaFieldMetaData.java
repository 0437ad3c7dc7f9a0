/*
 * Each buildDynaField call returns a new DynaField with no value that shares this same CustomField
 * instance.
 */
package com.callaria.itil.dynamodel.bean;

/**
 * 扩展模型中一个字段的定义，可据此建立不带值的DynaField。
 */
public class DynaFieldMetaData {
	private final CustomField customField;

	public DynaFieldMetaData(CustomField customField) {
		this.customField = customField;
	}

	public CustomField getCustomField() {
		return customField;
	}

	public DynaField buildDynaField() {
		return new DynaField(customField);
	}
}
