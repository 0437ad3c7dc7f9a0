/*
 * Describes one search criterion: a field written as a class code and a field code joined by a
 * dot, a comparator, a value and, for ranges, an end value. The setters trim string input and turn
 * blank strings into null. getValue and getValue_End look up the field's view type. They pass
 * string values through SQLUtil.processQueryValue and insert them into that type's SQL value
 * format. getOriginalValue and getOriginanlEndValue return the stored values untouched.
 */
package com.callaria.dynabiz.bizsearcher.entity;

import com.callaria.common.util.SQLUtil;
import com.callaria.dynabiz.bizobject.BizClass;
import com.callaria.dynabiz.bizobject.BizField;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacade;
import com.callaria.dynabiz.bizobject.logic.BizObjectFacadeMgr;
import com.callaria.itil.dynamodel.logic.DynaModelContext;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 搜索条件项
 */
public class SearchConditionItem {
	/**
	 * 增加是否区间字段
	 */
	private boolean isRange;
	
	/**
	 * 字段名：业务类CODE + 字段CODE。
	 */
	private String field;

	/**
	 * 条件值。
	 */
	private Object value;
	
	/**
	 * 区间条件值
	 */
	private Object value_End;
	
	/**
	 * 比较符
	 */
	private String comparator;
	
	public SearchConditionItem() {
	}
	
	public boolean isValid() {
		// The item counts when at least one bound is set; a start value alone or an end value
		// alone is enough.
		return !((value == null) && (value_End == null));
	}
	
	public boolean isRange() {
		return isRange;
	}

	public void setRange(boolean isRange) {
		this.isRange = isRange;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public Object getValue() {
		// With no resolvable field type the raw value is returned; otherwise a string is processed
		// and put in place of $value$ in the format, so a format upper($value$) turns abc into
		// upper(abc).
		String type = getFieldType();
		if (type == null)
			return value;
		
		Object tempValue = value;
		if (tempValue instanceof String)
			tempValue = SQLUtil.processQueryValue((String)tempValue);
		String format = DynaModelContext.getFieldType(type).getSqlValFormat();
		if (format != null && tempValue instanceof String)
			return format.replace("$value$", (String) tempValue);
		else 
			return tempValue;  
	}
	
	public Object getOriginalValue() {
		return value;
	}

	public void setValue(Object value) {
		// Dates are stored as given; strings are trimmed and blank ones become null, so "  "
		// leaves the item with no start value.
		if ((value != null) && (value instanceof Date))
			this.value = value;
		else {
			if ((value != null) && (value instanceof String))
				value = StringUtils.trimToNull((String)value);
			this.value = value;
		}
	}

	public Object getOriginanlEndValue() {
		return value_End;
	}
	
	public Object getValue_End() {
		String type = getFieldType();
		if (type == null)
			return value_End;

		Object tempValue = value_End;
		if (tempValue instanceof String)
			tempValue = SQLUtil.processQueryValue((String)tempValue);
		String format = DynaModelContext.getFieldType(type).getSqlValFormat();
		if (format != null && tempValue instanceof String)
			return format.replace("$value$", (String) tempValue);
		else
			return tempValue;
	}

	public void setValue_End(Object value_End) {
		if ((value_End != null) && (value_End instanceof String))
			value_End = StringUtils.trimToNull((String)value_End);
		this.value_End = value_End;
	}
	
	private String getFieldType() {
		BizObjectFacade bof = BizObjectFacadeMgr.getInstance().getBizObjectFacade();
		// Splits at the first dot: "ticket.status" gives class code ticket and field code status;
		// no dot, an unknown class or an unknown field each yield null.
		int pos = field.indexOf(".");
		String bizClsCode = null;
		String fieldCode = field;
		if (pos < 0)
			return null;
		bizClsCode = field.substring(0, pos);
		fieldCode = field.substring(pos + 1, field.length());
		BizClass bc = bof.loadBizClassByCode(bizClsCode);
		if (bc == null)
			return null;
		
		BizField bf = bc.getBizField(fieldCode);
		if (bf == null)
			return null;
		return bf.getViewType();
	}

	public String getComparator() {
		return comparator;
	}

	public void setComparator(String comparator) {
		this.comparator = comparator;
	}
	
	
}
