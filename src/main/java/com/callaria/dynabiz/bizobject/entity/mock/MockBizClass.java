/*
 * Implements BizClass for a built-in class that has only an id, code and name. It reports itself
 * as built-in, returns null for module, memo, field lookup and Java class name, and has an empty
 * field list. It refuses to create business objects.
 */
package com.callaria.dynabiz.bizobject.entity.mock;

import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.BizObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 非在线设计的内部业务类（如工单任务"_workItem_"）：只有标识、代码和名称，没有字段定义和业务对象，
 * 它的字段（MockBizFiled）只用于在查询结果中追加显示列。
 */
public class MockBizClass implements BizClass {
	private String id;
	private String code;
	private String name;

	public MockBizClass(String id, String code, String name) {
		this.id = id;
		this.code = code;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getBizModuleId() {
		return null;
	}

	public String getMemo() {
		return null;
	}

	public boolean isBuiltin() {
		return true;
	}

	public BizObject createBizObject() {
		// Both creation variants and parseBizObject route here, so each of them throws an
		// exception with the class code in its message.
		throw new UnsupportedOperationException("内部业务类" + code + "没有业务对象");
	}

	public BizObject createBizObjectWithDefaultValue() {
		return createBizObject();
	}

	public BizObject parseBizObject(Map values) {
		return createBizObject();
	}

	public BizField getBizField(String fieldId) {
		// Any field id gives null, in line with the empty field list.
		return null;
	}

	public List getBizFields() {
		// Returns the shared immutable empty list, so callers cannot add fields to it.
		return Collections.EMPTY_LIST;
	}

	public String getJavaClzName() {
		return null;
	}
}
