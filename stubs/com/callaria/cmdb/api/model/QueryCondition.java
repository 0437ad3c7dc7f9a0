package com.callaria.cmdb.api.model;

/**
 * Stands in for a condition of a CMDB query (com.callaria.cmdb.api, client of the CMDB server,
 * not to be had): an attribute code, an operator code (QueryOperator) and the value compared.
 * The field "extQuerySql" instead gives an SQL condition over the columns resourceId (the
 * instance id) and class_id (its template id).
 */
public class QueryCondition {
	public static final String EXT_QUERY_SQL = "extQuerySql";

	private final String field;
	private final String operator;
	private final Object value;

	public QueryCondition(String field, String operator, Object value) {
		this.field = field;
		this.operator = operator;
		this.value = value;
	}

	public String getField() {
		return field;
	}

	public String getOperator() {
		return operator;
	}

	public Object getValue() {
		return value;
	}
}
