/*
 * Carries one extension field's definition and, when a loader fills it in, the value it has on one
 * owner object. The type id is looked up in the logic-package type registry on every
 * getFieldDataType call. A static synchronized map shared by all instances holds related-record
 * lists for values not yet saved, keyed by the field value; FieldDataType.toHtml reads it before
 * falling back to stored related values.
 */
package com.callaria.itil.dynamodel.bean;

import com.callaria.itil.dynamodel.logic.DynaModelContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扩展字段的定义，属于一个扩展模型（ownerType，如"Rota"、"JOB_12"、"dynabiz_模块_业务类"）。
 * type为字段类型（见DynaModelContext的字段类型配置）；configParam为"键$^$值$@$键$^$值"形式的配置参数；
 * required为空表示非必填；val为该字段在某个对象（ownerId）上的值。
 */
public class CustomField {
	/** 尚未保存的关联字段的值（关联记录列表），以字段值（uuid）为键 */
	private static final Map<String, List> TEMP_VALUES = Collections.synchronizedMap(new HashMap<String, List>());

	private String id;
	private String code;
	private String label;
	private String type;
	private String ownerType;
	private String ownerId;
	private int seq;
	private String description;
	private String remark;
	private String defaultValue;
	/**
	 * Zero or less means no length limit when values are validated on save.
	 */
	private int maxLength;
	private boolean readonly;
	private boolean hidden;
	private boolean builtin;
	private boolean extended;
	private boolean templetUsed;
	/**
	 * Stored as text; DynaField.isRequired treats null, empty and "0" as optional and any other
	 * text as required.
	 */
	private String required;
	private String configParam;
	/**
	 * Starts as an empty rule so a new field's getValidate is non-null; if it is set to null,
	 * save-time validation treats that as no rule.
	 */
	private CustomValidate validate = new CustomValidate();
	/**
	 * Set by loadFieldCompontsByTicket to the value stored for ownerId; saving reads DynaField
	 * values, not this.
	 */
	private Object val;

	/**
	 * 暂存关联字段尚未保存的关联记录，呈现该字段时显示。
	 */
	public static void setTempValue(String key, List values) {
		// A second put with the same key replaces the earlier list; this class has no way to
		// remove an entry.
		TEMP_VALUES.put(key, values);
	}

	public static List getTempValue(String key) {
		// Returns null when nothing was stashed under the key; toHtml then asks the field type for
		// stored values.
		return TEMP_VALUES.get(key);
	}

	public FieldDataType getFieldDataType() {
		// Resolved on every call, not cached; throws IllegalArgumentException when type has no
		// configured definition.
		return DynaModelContext.getFieldType(type);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOwnerType() {
		return ownerType;
	}

	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isBuiltin() {
		return builtin;
	}

	public void setBuiltin(boolean builtin) {
		this.builtin = builtin;
	}

	public boolean isExtended() {
		return extended;
	}

	public void setExtended(boolean extended) {
		this.extended = extended;
	}

	public boolean isTempletUsed() {
		return templetUsed;
	}

	public void setTempletUsed(boolean templetUsed) {
		this.templetUsed = templetUsed;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String getConfigParam() {
		return configParam;
	}

	public void setConfigParam(String configParam) {
		this.configParam = configParam;
	}

	public CustomValidate getValidate() {
		return validate;
	}

	public void setValidate(CustomValidate validate) {
		this.validate = validate;
	}

	public Object getVal() {
		return val;
	}

	public void setVal(Object val) {
		this.val = val;
	}
}
