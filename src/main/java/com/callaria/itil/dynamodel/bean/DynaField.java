/*
 * Binds one CustomField definition to a value for one object; most getters delegate to the
 * definition, while the value lives here and is set by loaders or by request extraction. Config
 * parameters are parsed afresh on each getConfigParam call, and the value column and display text
 * are looked up through the field-type registry.
 */
package com.callaria.itil.dynamodel.bean;

import com.callaria.itil.dynamodel.logic.DynaModelContext;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 扩展字段在一个对象上的取值：字段定义加上值。请求参数以字段id或字段代码为名。
 */
public class DynaField {
	private final CustomField customField;
	private Object value;

	public DynaField(CustomField customField) {
		this.customField = customField;
	}

	public CustomField getCustomField() {
		return customField;
	}

	public String getId() {
		return customField.getId();
	}

	/** 字段的名称（标签），如导出的列头、修改记录、查询表单所示 */
	public String getName() {
		return customField.getLabel();
	}

	public String getCode() {
		return customField.getCode();
	}

	public String getLabel() {
		return customField.getLabel();
	}

	public String getType() {
		return customField.getType();
	}

	public String getDefaultValue() {
		return customField.getDefaultValue();
	}

	public int getMaxLength() {
		return customField.getMaxLength();
	}

	public boolean isBuiltin() {
		return customField.isBuiltin();
	}

	public boolean isHidden() {
		return customField.isHidden();
	}

	public boolean isReadonly() {
		return customField.isReadonly();
	}

	/**
	 * Any non-empty text other than "0" counts as required, so "1", "Y" and "N" all make the field
	 * required.
	 */
	public boolean isRequired() {
		String required = customField.getRequired();
		return StringUtils.isNotEmpty(required) && !"0".equals(required);
	}

	public boolean isTempletUsed() {
		return customField.isTempletUsed();
	}

	/**
	 * 配置参数，按"键$^$值$@$键$^$值"解析，保持原顺序。
	 */
	public Map<String, String> getConfigParam() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String conf = customField.getConfigParam();
		if (StringUtils.isEmpty(conf))
			return params;
		// Example: "dataProvider$^$users$@$readonly" yields dataProvider=users and readonly mapped
		// to an empty string; a repeated key keeps its first position but takes the last value.
		for (String item : StringUtils.splitByWholeSeparator(conf, DynaModelContext.sep_item)) {
			int pos = item.indexOf(DynaModelContext.sep_keyValue);
			if (pos < 0)
				params.put(item, "");
			else
				params.put(item.substring(0, pos), item.substring(pos + DynaModelContext.sep_keyValue.length()));
		}
		return params;
	}

	public FieldDataType getFieldDataType() {
		return customField.getFieldDataType();
	}

	/** 值所存的列，见Constants的*_VALUE */
	public String getValColumn() {
		// Throws IllegalArgumentException for an unknown type; returns null when the type
		// definition has no valColumn attribute.
		return DynaModelContext.getTypeDefine(getType()).get("valColumn");
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getDisplayValue() {
		// Recomputed on each call, which may load options from a data provider or from business
		// codes.
		return getFieldDataType().convertToDispValue(customField, value);
	}
}
