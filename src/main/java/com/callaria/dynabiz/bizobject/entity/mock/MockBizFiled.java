/*
 * Fixed field of an internal business class: owner class, id, code, name and label come from the
 * constructor and are never changed, while every other property is a constant. The field is
 * built-in, visible, read-only, not required and not used by templates, with max length 0. It has
 * no view type, type or value column, and its config is an empty map. getVal always returns null
 * and setVal ignores its argument, so nothing written through this field is kept.
 */
package com.callaria.dynabiz.bizobject.entity.mock;

import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.BizFieldType;
import com.callaria.dynabiz.bizobject.entity.impl.BizFieldTypeImpl;
import com.callaria.itil.dynamodel.bean.FieldDataType;

import java.util.Collections;
import java.util.Map;

/**
 * 内部业务类（MockBizClass）的字段：只能显示，不能作为查询条件（不支持任何比较符），也不存值。
 */
public class MockBizFiled implements BizField {
	private BizClass bizClass;
	private String id;
	private String code;
	private String name;
	private String label;

	public MockBizFiled(BizClass bizClass, String id, String code, String name, String label) {
		this.bizClass = bizClass;
		this.id = id;
		this.code = code;
		this.name = name;
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public BizClass getBizClass() {
		return bizClass;
	}

	/** 没有类型定义：不支持比较符 */
	public BizFieldType getBizFieldType() {
		// A new BizFieldTypeImpl around an empty FieldDataType is built on every call, so each
		// caller gets its own instance rather than a shared one.
		return new BizFieldTypeImpl(new FieldDataType());
	}

	public String getViewType() {
		return null;
	}

	public String getGenericViewType() {
		return null;
	}

	public String getType() {
		return null;
	}

	public Map<String, String> getConfigParam() {
		return Collections.emptyMap();
	}

	public boolean isBuiltin() {
		return true;
	}

	public boolean isHidden() {
		return false;
	}

	public boolean isReadonly() {
		return true;
	}

	public boolean isRequired() {
		return false;
	}

	public int getMaxLength() {
		return 0;
	}

	public boolean isTempletUsed() {
		return false;
	}

	public String getValColumn() {
		return null;
	}

	public Object getVal() {
		return null;
	}

	public void setVal(Object value) {
	}
}
