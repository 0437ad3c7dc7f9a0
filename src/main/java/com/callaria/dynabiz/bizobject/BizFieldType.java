/*
 * Defines how a kind of field behaves: its database and Java types, HTML rendering, display
 * conversion, initial value and supported search comparators. It also saves, reads and deletes
 * per-object field values keyed by business object ID.
 */
package com.callaria.dynabiz.bizobject;

import com.callaria.dynabiz.bizsearcher.comparator.BizComparator;

import java.util.List;
import java.util.Map;

/**
 * 业务对象字段类型
 * 
 */
public interface BizFieldType {
	
	public String getId();
	
	public String getName();
	
	public String getDbDataType(String viewType);
	
	public String getJavaDataType();
	
	public boolean isDummy();
	
	public String toHtml(String htmlFieldName, BizField field, Object value, Map<String, Object> attributes);
	
	public String convertToDispValue(BizField field, Object value);
	
	public Object initValue(BizField field);
	
	public List<BizComparator> getSupportComparators();
	
	public void saveFieldValue(String bizObjectId, Map values);
	
	public List getFieldValues(String bizObjectId);
	
	public void deleteFieldValue(String bizObjectId);
}
