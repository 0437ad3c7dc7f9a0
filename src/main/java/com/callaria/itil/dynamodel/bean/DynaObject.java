/*
 * Holds an owner's model, id and field list as given, without copying the list; getExtQuerySql
 * turns the fields that have values into exists-subqueries against itil_custom_value.
 */
package com.callaria.itil.dynamodel.bean;

import com.callaria.common.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 一个对象（ownerId）在扩展模型（ownerType）上的扩展字段取值。
 */
public class DynaObject {
	private final String ownerType;
	private final String ownerId;
	private final List<DynaField> fields;

	public DynaObject(String ownerType, String ownerId, List<DynaField> fields) {
		this.ownerType = ownerType;
		this.ownerId = ownerId;
		this.fields = fields;
	}

	public String getOwnerType() {
		return ownerType;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public List<DynaField> getFields() {
		return fields;
	}

	/**
	 * 按有值的字段生成查询对象的SQL条件（各条件以and连接，没有时为空串），
	 * ownerIdExpr为条件中对象id的SQL表达式（如主表的id列）。文本值按包含匹配，其余按相等匹配。
	 */
	public String getExtQuerySql(String ownerIdExpr) {
		List<String> conditions = new ArrayList<String>();
		for (DynaField field : fields) {
			Object value = field.getValue();
			// Null values, empty strings and display-only fields add no condition, so an object
			// with no values yields an empty string.
			if (value == null || "".equals(value) || field.getFieldDataType().isDummy())
				continue;
			// Dates use DateUtil's default pattern; single quotes are doubled so the text fits in
			// an SQL literal, e.g. it's becomes it''s.
			String text = value instanceof Date ? DateUtil.format((Date) value, DateUtil.DEFAULT_PATTERN) : value.toString();
			text = text.replace("'", "''");
			String format = field.getFieldDataType().getSqlValFormat();
			String cond;
			// A Date whose type has a value format compares for equality through that format;
			// numbers compare directly; everything else, including dates without a format, becomes
			// a contains match.
			if (format != null && value instanceof Date)
				cond = " = " + format.replace("$value$", text);
			else if (value instanceof Number)
				cond = " = " + text;
			else
				cond = " like '%" + text + "%'";
			conditions.add("exists (select 1 from itil_custom_value v where v.owner_id = " + ownerIdExpr
					+ " and v.field_id = '" + field.getId().replace("'", "''") + "' and v." + field.getValColumn() + cond + ")");
		}
		return StringUtils.join(conditions, "\r\n and ");
	}
}
