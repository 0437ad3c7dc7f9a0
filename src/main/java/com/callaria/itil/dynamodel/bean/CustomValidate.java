/*
 * Holds a field's check rule as text; the bounds stay strings and are parsed as BigDecimal only
 * when a value is validated on save, while the label lookup maps the known type names to Chinese
 * names.
 */
package com.callaria.itil.dynamodel.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 扩展字段的校验规则：数据类型（string、integer、number、email）及其范围。
 * string的min/max是长度范围，integer和number的min/max是取值范围。
 */
public class CustomValidate {
	private static final Map<String, String> LABELS = new HashMap<String, String>();
	static {
		LABELS.put("string", "字符串");
		LABELS.put("integer", "整数");
		LABELS.put("number", "数字");
		LABELS.put("email", "电子邮件");
	}

	private String dataType;
	private String min;
	private String max;

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	/**
	 * 数据类型的中文名；没有校验类型时为"无"。
	 */
	public String getDataTypeLabel() {
		if (dataType == null || dataType.length() == 0)
			return "无";
		// The lookup ignores case, so "Integer" finds the integer label; an unknown type such as
		// "date" is returned as written.
		String label = LABELS.get(dataType.toLowerCase());
		return label == null ? dataType : label;
	}
}
