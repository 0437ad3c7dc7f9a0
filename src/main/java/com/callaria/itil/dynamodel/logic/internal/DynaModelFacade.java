/*
 * Declares maintenance of field definitions, per-category usage settings and per-object values,
 * plus helpers for form and query pages; DynaModelFacadeImpl implements it alongside the value
 * service.
 */
package com.callaria.itil.dynamodel.logic.internal;

import com.callaria.itil.dynamodel.bean.CustomField;
import com.callaria.itil.dynamodel.bean.CustomFieldBean;
import com.callaria.itil.dynamodel.bean.CustomFieldConf;
import com.callaria.itil.dynamodel.bean.CustomValidate;
import com.callaria.itil.dynamodel.bean.CustomValue;

import java.util.List;
import java.util.Map;

/**
 * 扩展字段的定义及使用配置的维护。
 */
public interface DynaModelFacade {
	/**
	 * 扩展模型的字段，按序号排序。
	 */
	List listCustomField(String ownerType);

	/**
	 * 新建字段：没有id时生成id，序号为0时排在最后；同一扩展模型中字段代码不能重复。
	 */
	void createCustomField(CustomField customField, CustomValidate validate);

	/**
	 * 修改字段的定义（id、代码、扩展模型不变）。
	 */
	void updateCustomField(CustomField customField, CustomValidate validate);

	/**
	 * 删除字段及其各对象上的值和使用配置。
	 */
	void removeCustomField(CustomField customField);

	/**
	 * 按id取字段。
	 */
	CustomField loadcustomField(CustomField customField);

	/**
	 * 字段在cicategory上的使用配置；extend为"Y"时取扩展字段的，为"N"时取基础字段的。
	 */
	List<CustomFieldConf> listCustomFieldConfig(String cicategory, String extend);

	/**
	 * Each setting is updated in place, or inserted when the update matched no row.
	 */
	void saveOrUpdateCustomFieldConfig(List<CustomFieldConf> confs);

	/**
	 * 对象的各字段（val为值），以字段id为键。
	 */
	Map<String, CustomFieldBean> loadFieldCompontsByTicket(String ownerType, String ownerId);

	/**
	 * 扩展模型各可查询字段的查询输入框HTML（参数名extAttrs['字段id']），以字段id为键。
	 */
	Map<String, String> loadQueryHtmlComponts(CustomValue value);

	/**
	 * 保存对象的字段值：billId为对象id，其余键为"字段id!字段类型"，值为参数值数组。
	 */
	void saveExtAttrsValues(Map values);
}
